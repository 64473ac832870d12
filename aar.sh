#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin
# listed, their classes into classes/ (main) or test-classes/ (test only); compiles src/main/res
# with the main AARs' res into R classes and resources.ap_ with Debian's aapt; and tells
# Robolectric where the manifest and that apk are. $1 is Maven's target folder.
set -euo pipefail
t=$1 main=$(cd "$(dirname "$0")" && pwd)/src/main
res=() pkgs=()
unpack() {
    d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d"
    mkdir -p "$d" "$2"
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
}
for a in $(tr ':' ' ' < "$t/main-aars.txt"); do
    unpack "$a" "$t/classes"
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    if [ -s "$d/R.txt" ] && [ "$p" != androidx.core ]; then pkgs+=("$p"); fi
done
for a in $(tr ':' ' ' < "$t/test-aars.txt"); do
    if ! grep -qF "$a" "$t/main-aars.txt"; then unpack "$a" "$t/test-classes"; fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.draromex.meifeiyi
END
