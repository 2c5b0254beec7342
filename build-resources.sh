#!/bin/bash
# Called by Maven in generate-sources, after copy-dependencies: unpacks each AAR, puts its classes
# on the class path (the test AARs' on the test class path only), makes R for the app and for each
# AAR that has resources, and the resource apk that Robolectric loads, with Debian's aapt.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res="" packages=""
for aar in aar/*.aar test-aar/*.aar; do
  dir=${aar%.aar}
  classes=classes
  [ "${aar%%/*}" = test-aar ] && classes=test-classes
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "${packages#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" com.alvevia.matt.a2048 \
  > test-classes/com/android/tools/test_config.properties
