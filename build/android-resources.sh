#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Maven puts no AAR on a class path, so this
# unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes), then
# has Debian's aapt build the app's R, the libraries' R classes and the resource package that
# Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r target/test-classes/com/android/tools

# build-classpath writes one line with no trailing newline; only the .aar entries matter here.
aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

res_args=()
packages=()
unpack() { # aar, classes folder
    local dir="$out/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

for aar in $(aars target/aar-main.txt); do
    unpack "$aar" target/classes
    dir="$out/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The first commit ships com.google.android.gms.maps.R itself, so aapt makes no second one.
    if [ -s "$dir/R.txt" ] && [ "$package" != com.google.android.gms.maps ]; then
        packages+=("$package")
    fi
done
for aar in $(aars target/aar-test.txt); do
    grep -qxF "$aar" <(aars target/aar-main.txt) || unpack "$aar" target/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$extra"

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.solbevex.petrowash
PROPS
