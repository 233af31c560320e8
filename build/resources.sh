#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and compiles the app's and the AARs' resources with
# Debian's aapt: R for every package, target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
base=$1
cd "$base/target"
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes/com/android/tools

unpack() { # unpack AAR_DIR CLASSES_DIR
    for a in "$1"/*.aar; do
        [ -f "$a" ] || continue
        n=aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$n"
        for j in "$n"/classes.jar "$n"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
        done
    done
    return 0
}
unpack aars classes
unpack test-aars test-classes

# aapt v1 reads no <id name="..."/> shorthand
find aar -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +

res=() pkgs=()
for d in aar/*; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_

cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=org.me.weatheralarm
PROPS
