#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (so javac,
# kotlinc and Robolectric see them), their res/ go to Debian's aapt with the app's own. aapt writes
# R.java for the app and every library package, and target/resources.ap_, which Robolectric reads
# through com/android/tools/test_config.properties.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/generated-sources/r-libs"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d "$t/aar/$n"
  [ -f "$t/aar/$n/classes.jar" ] && unzip -qo "$t/aar/$n/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for j in "$t/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  [ -d "$t/aar/$n/res" ] && res+=(-S "$t/aar/$n/res")
  p=$(grep -o 'package="[^"]*"' "$t/aar/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
# The libraries' R classes are for javac only: as Kotlin sources they hide the libraries' nested classes.
mkdir -p "$t/generated-sources/r-libs"
(cd "$t/generated-sources/r" && find . -name R.java ! -path ./br/com/rf/ndnp/R.java -exec cp --parents {} ../r-libs/ \; -delete)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=br.com.rf.ndnp
PROPS
