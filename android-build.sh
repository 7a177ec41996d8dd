#!/usr/bin/env bash
# The Android steps of the Maven build, run by maven-antrun-plugin in generate-sources: unpacks
# every AAR (copied to target/aar by maven-dependency-plugin) and puts its classes into
# target/classes, generates IBattery from its AIDL, links the app's res/ with every AAR's res/
# through aapt (R for the app and for each library package, and the resources apk) and writes
# com/android/tools/test_config.properties, through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
target=$base/target
app=norralix.charger.faster.booster.batterysaver
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-sources/aidl" \
  "$target/test-classes/com/android/tools"

res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aidl -I"$base/src/main/aidl" -o"$target/generated-sources/aidl" \
  "$base/src/main/aidl/${app//.//}/IBattery.aidl"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
CONFIG
