#!/usr/bin/env bash
# Does the Android steps Maven can't (see README): puts the AARs' classes on the class path,
# makes R and the resources apk with aapt, generates the greenDAO classes and writes
# Robolectric's test config. Usage: prepare.sh <build dir>
set -euo pipefail
out=$1
cd "$(dirname "$0")/.."
rm -rf "$out/aar-x"
mkdir -p "$out/classes" "$out/aar-x" "$out/generated-sources/r" "$out/generated-sources/greendao" "$out/test-classes/com/android/tools"
libs=()
pkgs=()
for aar in "$out"/aar/*.aar; do
    d="$out/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt 10 knows neither a bare <id/> nor a format on an android: attribute
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        libs+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    if [ -d "$d/assets" ]; then libs+=(-A "$d/assets"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -A src/main/assets "${libs[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
java -cp "$out/daogen/*" build/DaoSchema.java "$out/generated-sources/greendao" > /dev/null
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
