#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res for aapt) and runs
# Debian's aapt once over the app's and the libraries' resources: R.java + target/resources.ap_.
# Usage: android-res.sh <basedir> <target dir> [AAR names whose res win a clash, in order]
set -euo pipefail
base=$1; target=$2; shift 2
first=("$@")
aars=$target/aar-files; out=$target/aar; classes=$target/classes
mkdir -p "$out" "$classes" "$target/generated-sources/r"
for f in "$aars"/*.aar; do
  name=$(basename "$f" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    touch "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    log=$(unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" 2>&1) || { echo "$log"; exit 1; }
  done
done
res=(-S "$base/src/main/res"); pkgs=()
add() {
  local dir=$out/$1
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || return 0
  for r in "${res[@]}"; do [ "$r" = "$dir/res" ] && return 0; done
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}
for n in "${first[@]}"; do add "$n"; done
for d in "$out"/*/; do add "$(basename "$d")"; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
