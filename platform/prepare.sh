#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, merges their classes into target/classes,
# and makes R.java (app and libraries) and target/resources.ap_ with Debian's aapt for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
newer=$(find ../src/main/res ../src/main/AndroidManifest.xml $t/aars prepare.sh -newer $t/resources.ap_ 2>/dev/null | head -1 || true)
[ -f $t/resources.ap_ ] && [ -z "$newer" ] && exit 0
rm -rf $t/aar $t/gen; mkdir -p $t/aar $t/classes $t/gen/r
res=(); pkgs=""
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/g' -e 's/ *android:lStar="[^"]*"//g' -e '/name="android:lStar"/d' {} +
    res+=(-S "$d/res")
  fi
  pkgs+="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
done
pkgs=$(echo "${pkgs%:}" | tr ':' '\n' | sort -u | grep -v '^com.example.configuradorcameras$' | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen/r --extra-packages "$pkgs" -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.configuradorcameras\n' \
  "$PWD/$t/resources.ap_" "$(cd .. && pwd)/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
