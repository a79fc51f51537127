#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AAR dependencies' classes on the class path and
# compiles the app's and the libraries' resources with Debian's aapt into R classes and an
# APK of resources, which Robolectric reads through test_config.properties.
set -euo pipefail
T=target
rm -rf "$T/aar/x" "$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"

# Unzips each AAR of $1 and its jars into $2; androidx last, so that its copies of the
# android.support.v4 classes that support-compat also holds win.
unpack() {
    for aar in $(ls "$T/aar/$1"/*.aar | grep -v /androidx; ls "$T/aar/$1"/androidx*.aar); do
        dir="$T/aar/x/$(basename "$aar" .aar)"
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# The old support library's appcompat and compat resources clash with androidx appcompat's,
# which defines every name their code uses; androidx.cardview's R ships in src/main/java.
res=(-S src/main/res)
pkgs=android.support.v7.appcompat:android.support.compat
for dir in "$T"/aar/x/*; do
    [ -d "$dir/res" ] || continue
    case "$(basename "$dir")" in com.android.support.appcompat-v7-*|com.android.support.support-compat-*) continue;; esac
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res/values" ] && [ "$pkg" != androidx.cardview ]; then pkgs="$pkgs:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$pkgs" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
PROPS
