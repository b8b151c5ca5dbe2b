/*
 * Turns a string identifier into a fragment instance for the screen it names. The public constants
 * are the identifiers, and callers pass one of their values to getFragment. Its one-argument form
 * forwards to the two-argument form with a null bundle. The switch matches the exact string, picks
 * the fragment class and calls that class's own newInstance, in some cases with a fixed argument
 * or the bundle. The class holds no state and caches nothing, so every call reaches newInstance
 * again, and an identifier with no case gives null.
 */
package cn.branolor.app.singleton;

import android.os.Bundle;

import cn.branolor.app.fragment.AuthFragment.OrgAuth1Fragment;
import cn.branolor.app.fragment.AuthFragment.OrgAuth2Fragment;
import cn.branolor.app.fragment.AuthFragment.OrgAuth3Fragment;
import cn.branolor.app.fragment.AuthFragment.PersonAuthFragment;
import cn.branolor.app.fragment.AuthFragment.RealnameAuthFragment;
import cn.branolor.app.fragment.ChatStubFragment;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.fragment.homepage.investment.InvestentListFragment;
import cn.branolor.app.fragment.homepage.message.inner.MessageNoticeListFragment;
import cn.branolor.app.fragment.homepage.message.inner.MessageProjectTypeFragment;
import cn.branolor.app.fragment.homepage.message.inner.comment.MessageCommentListFragment;
import cn.branolor.app.fragment.homepage.message.inner.comment.MessageReplyFragment;
import cn.branolor.app.fragment.login.ForgetPwdFragment;
import cn.branolor.app.fragment.myProject.MyProjectFragment;
import cn.branolor.app.fragment.setting.AccountSettingFragment;
import cn.branolor.app.fragment.setting.FeedBackFragment;
import cn.branolor.app.fragment.setting.MessageSettingFragment;
import cn.branolor.app.fragment.setting.SettingPageFragment;
import cn.branolor.app.fragment.setting.aboutus.KnowUsFragment;
import cn.branolor.app.fragment.setting.modifyphone.ModifyPhone01Fragment;
import cn.branolor.app.fragment.setting.shopadress.ShopAdressFragment;
import cn.branolor.app.fragment.user.ChangePwdFragment;
import cn.branolor.app.fragment.user.MyBrowseHistoryDetailFragment;
import cn.branolor.app.fragment.user.SignFragment;
import cn.branolor.app.fragment.user.bankoperation.BankcardBind.BankInfoShowFragment;
import cn.branolor.app.fragment.user.bankoperation.MyAccountFragment;
import cn.branolor.app.fragment.user.bankoperation.RechargeFragment;
import cn.branolor.app.fragment.user.bankoperation.WithdrawFragment;
import cn.branolor.app.fragment.user.pay.PayOfflineFragment;
import cn.branolor.app.fragment.user.pay.PaySuccessFragment;

/**
 * Fragment工厂类，它接收一个Fragment标识，然后实例化对应的Fragment，未知标识返回null.
 */

public class FragmentFactory {

    /**
     * Its value is not one of the switch labels, so getFragment(FRAGMENT_TYPE) falls to default
     * and returns null.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";

    /**
     * Lookup uses the string value, not the constant name, and is case-sensitive:
     * "fragment_account" matches but "Fragment_Account" gives null. Several values differ from
     * their names, for example FRAGMENT_CHANGE_PWD holds "fragment_change_password", so passing
     * the constant avoids a mismatch.
     */
    public static final String FRAGMENT_ACCOUNT = "fragment_account";
    public static final String FRAGMENT_SHOP_ADRESS_MAIN = "fragment_shop_adress_main";
    public static final String FRAGMENT_CHANGE_PWD = "fragment_change_password";
    public static final String FRAGMENT_FORGET_PWD = "fragment_forget_password";
    public static final String FRAGMENT_BROWSE_HISORY = "fragment_browse_history";
    //设置
    public static final String FRAGMENT_SETTING = "fragment_setting";
    public static final String FRAGMENT_ABOUT_US = "fragment_about_us";
    public static final String FRAGMENT_KNOWE_US = "fragment_know_us";
    public static final String FRAGMENT_FEED_BACK = "fragment_feed_back";
    public static final String FRAGMENT_MESSAGE_SETTING = "fragment_message_setting";
    public static final String FRAGMENT_REALNAME_AUTH = "fragment_realname_auth";
    public static final String FRAGMENT_ORG_AUTH1 = "fragment_org_auth1";
    public static final String FRAGMENT_ORG_AUTH2 = "fragment_org_auth2";
    public static final String FRAGMENT_ORG_AUTH3 = "fragment_org_auth3";
    public static final String FRAGMENT_ORG_AUTH = "fragment_org_auth";
    public static final String FRAGMENT_INVEST_PERSON = "fragment_invest_person";
    public static final String FRAGMENT_ACCOUNT_SETTING = "fragment_account_setting";
    public static final String FRAGMENT_MODIFY_PHONE_01 = "fragment_modify_phone_01";
    //account
    public static final String FRAGMENT_BANKINFO_SHOW = "fragment_bankinfo_show";
    public static final String FRAGMENT_BANK_RECHARGE = "fragment_bank_recharge";
    public static final String FRAGMENT_BANK_WITHDRAW = "fragment_bank_withdraw";
    //pay
    public static final String FRAGMENT_PAY_SUCCESS = "fragment_pay_success";
    public static final String FRAGMENT_OFFLINE_PAY = "fragment_offlie_pay";
    public static final String FRAGMENT_EQB_SIGN = "fragment_eqb_sign";
    //search, league projects, messages
    public static final String FRAGMENT_INVESTMENT_LIST = "fragment_investemnt_list";
    public static final String FRAGMENT_LEAGUE_PROJECT = "fragment_league_project";
    public static final String FRAGMENT_PROJECT_MESSAGE = "fragment_project_message";
    public static final String FRAGMENT_COMMENT_REPLY = "fragment_comment_reply";
    public static final String FRAGMENT_COMMENT_PLUS = "fragment_comment_plus";
    public static final String FRAGMENT_SYSTEM_NOTICE = "fragment_system_notice";
    /**
     * A new identifier needs both a constant here and a case below; with only the constant,
     * lookups of it return null. Case labels must hold distinct strings, or the switch does not
     * compile.
     */
    public static final String FRAGMENT_GROUP_LIST = "fragment_group_list";

    /**
     * Same lookup with no arguments; the two types that read the bundle, FRAGMENT_INVESTMENT_LIST
     * and FRAGMENT_COMMENT_PLUS, receive null here.
     */
    public static BaseFragment getFragment(String fType) {
        return getFragment(fType, null);
    }

    /**
     * As above; bundle carries the arguments of the types that take them (search list, comment
     * reply), and may be null.
     */
    public static BaseFragment getFragment(String fType, Bundle bundle) {
        // Stays null when no case matches, so an unknown identifier returns null and callers must
        // check the result before using it.
        BaseFragment fragment = null;
        // fType must not be null: a switch on a null String throws NullPointerException before any
        // case is tried.
        switch (fType) {
            //user
            case FRAGMENT_ACCOUNT:
                // Each case assigns and then breaks; without the break, control would fall through
                // and overwrite fragment with the next case's result.
                fragment = MyAccountFragment.newInstance();
                break;

            case FRAGMENT_BROWSE_HISORY:
                fragment = MyBrowseHistoryDetailFragment.newInstance();
                break;

            case FRAGMENT_SHOP_ADRESS_MAIN:
                fragment = ShopAdressFragment.newInstance();
                break;

            case FRAGMENT_ACCOUNT_SETTING:
                fragment = AccountSettingFragment.newInstance();
                break;
            case FRAGMENT_CHANGE_PWD:
                fragment = ChangePwdFragment.newInstance();
                break;
            case FRAGMENT_FORGET_PWD:
                fragment = ForgetPwdFragment.newInstance();
                break;
            //set
            case FRAGMENT_SETTING:
                fragment = SettingPageFragment.newInstance();
                break;
            case FRAGMENT_ABOUT_US:
                // FRAGMENT_ABOUT_US and FRAGMENT_KNOWE_US both yield KnowUsFragment, so changing
                // one of these two cases leaves the other identifier unchanged.
                fragment = KnowUsFragment.newInstance();
                break;
            case FRAGMENT_KNOWE_US:
                fragment = KnowUsFragment.newInstance();
                break;
            case FRAGMENT_FEED_BACK:
                fragment = FeedBackFragment.newInstance();
                break;
            case FRAGMENT_MESSAGE_SETTING:
                fragment = MessageSettingFragment.newInstance();
                break;

            case FRAGMENT_REALNAME_AUTH:
                fragment = RealnameAuthFragment.newInstance();
                break;

            case FRAGMENT_ORG_AUTH1:
                fragment = OrgAuth1Fragment.newInstance();
                break;
            case FRAGMENT_ORG_AUTH2:
                fragment = OrgAuth2Fragment.newInstance();
                break;
            case FRAGMENT_ORG_AUTH3:
                fragment = OrgAuth3Fragment.newInstance();
                break;
            case FRAGMENT_OFFLINE_PAY:
                fragment = PayOfflineFragment.newInstance();
                break;
            case FRAGMENT_ORG_AUTH:
                // Same class as the FRAGMENT_ORG_AUTH1 case, also with no argument, so both
                // identifiers produce the same fragment type.
                fragment = OrgAuth1Fragment.newInstance();
                break;
            case FRAGMENT_INVEST_PERSON:
                fragment = PersonAuthFragment.newInstance();
                break;
            case FRAGMENT_MODIFY_PHONE_01:
                fragment = ModifyPhone01Fragment.newInstance();
                break;
            case FRAGMENT_BANKINFO_SHOW:
                fragment = BankInfoShowFragment.newInstance();
                break;
            case FRAGMENT_BANK_RECHARGE:
                fragment = RechargeFragment.newInstance();
                break;
            case FRAGMENT_BANK_WITHDRAW:
                fragment = WithdrawFragment.newInstance();
                break;
            case FRAGMENT_PAY_SUCCESS:
                fragment = PaySuccessFragment.newInstance();
                break;
            case FRAGMENT_EQB_SIGN:
                // Always passes the fixed string "340" to SignFragment, whatever bundle was given;
                // the bundle is not forwarded.
                fragment = SignFragment.newInstance("340");
                break;
            case FRAGMENT_INVESTMENT_LIST:
                // One of the two cases that forward the bundle, here together with a fixed "99";
                // when reached through the one-argument getFragment, the bundle is null.
                fragment = InvestentListFragment.newInstance("99", bundle);
                break;
            case FRAGMENT_LEAGUE_PROJECT:
                // Fixed argument "-1"; the bundle is ignored.
                fragment = MyProjectFragment.newInstance("-1");
                break;
            case FRAGMENT_PROJECT_MESSAGE:
                fragment = MessageProjectTypeFragment.newInstance();
                break;
            case FRAGMENT_COMMENT_REPLY:
                // This case ignores the bundle; only FRAGMENT_COMMENT_PLUS below passes it on to
                // its fragment.
                fragment = MessageCommentListFragment.newInstance();
                break;
            case FRAGMENT_COMMENT_PLUS:
                // Hands the bundle to MessageReplyFragment as received, which may be null.
                fragment = MessageReplyFragment.newInstance(bundle);
                break;
            case FRAGMENT_SYSTEM_NOTICE:
                fragment = MessageNoticeListFragment.newInstance();
                break;
            case FRAGMENT_GROUP_LIST:
                fragment = ChatStubFragment.newInstance();
                break;

            // Any string without a case lands here and leaves fragment null.
            default:
                break;
        }

        return fragment;
    }

}
