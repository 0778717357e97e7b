#!/usr/bin/env bash
# Build step for Maven's initialize phase (see pom.xml): unpacks the AARs that Maven copied into
# target/aar, merges their classes into target/aar/aar-classes.jar, and has Debian's aapt make R
# (ours and every AAR's package) and the resources APK that Robolectric loads.
# Usage: android-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
aar=target/aar
rm -rf "$aar/unpacked" "$aar/classes" target/generated-sources/r
mkdir -p "$aar/unpacked" "$aar/classes" target/generated-sources/r
res_args=() asset_args=() packages=()
for file in "$aar"/*.aar; do
    dir="$aar/unpacked/$(basename "$file" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$(basename "$file")")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$aar/classes" && jar xf "../unpacked/$(basename "$dir")/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 does not know <id name=".."/>; the long form means the same
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/assets" ]; then
        asset_args+=(-A "$dir/assets")
    fi
done
rm -f "$aar"/classes/META-INF/MANIFEST.MF "$aar"/classes/META-INF/*.SF "$aar"/classes/META-INF/*.RSA
jar cf "$aar/aar-classes.jar" -C "$aar/classes" .
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    --min-sdk-version 21 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
    --extra-packages "$extra" \
    -J target/generated-sources/r -F target/chatui.ap_
