#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# runs aapt over the app's and the libraries' resources: R for every package and the resource apk
# (with the assets) that Robolectric loads.
set -euo pipefail
framework=$1
top=$(pwd)
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes/com/android/tools generated-sources/r
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  for j in "aar/$n/classes.jar" aar/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
res=()
for d in aar/*/res; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -A "$top/src/main/assets" -I "$framework" -J generated-sources/r -F resources.apk
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.apk
android_custom_package=com.talretix.crockpotrecipes
PROPS
