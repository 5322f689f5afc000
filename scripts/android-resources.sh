#!/usr/bin/env bash
# Does for the Maven build what the Android Gradle plugin would: puts the classes of each AAR that
# the pom names on the class path, compiles the app's resources with those of the AARs (Debian's
# aapt, against Debian's framework-res.apk), writes R for the app and for each library, and tells
# Robolectric where the resource package and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  out="$T/classes"
  case "$name" in androidx.test*) out="$T/test-classes" ;; esac
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
  fi
  if [ -d "$dir/res" ] && [ "$out" = "$T/classes" ]; then
    # aapt2's short <id name="x"/> is written as aapt's <item type="id" name="x"/>.
    sed -i 's|<id name=|<item type="id" name=|g' "$dir"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralvalix.lista.de.la.compra
PROPS
