#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/.
# Unpacks the AARs' classes onto the class path, then one aapt run makes R for the app, its module packages
# and every AAR package, and the resource APK that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res
APP=com.talnerix.miduoduo
EXTRA_PACKAGES="$APP.common:$APP.login:$APP.main:$APP.mall:$APP.message:$APP.order:$APP.personal:$APP.service"

nonempty() { [ -d "$1" ] && [ -n "$(ls -A "$1")" ]; }

res_args=() ; asset_args=() ; pkgs=()
nonempty src/main/assets && asset_args+=(-A src/main/assets)
mkdir -p "$T/classes"
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if nonempty "$d/res"; then res_args+=(-S "$d/res"); fi
  if nonempty "$d/assets"; then asset_args+=(-A "$d/assets"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):$EXTRA_PACKAGES" \
  -F "$T/app.ap_"

# Robolectric reads this from the test class path (the file the Android Gradle plugin writes)
cfg="$T/generated-test-resources/android/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP
PROPS
