// Stand-in for convenientbanner's CBViewHolderCreator (library not served): gives a ConvenientBanner
// a new Holder for each page it builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
