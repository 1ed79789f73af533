#!/bin/bash
# Links the app's resources ($1: AndroidManifest.xml and res/) with those of the unpacked runtime
# AARs ($2) against the framework ($4): R.java for the app's package and, through
# --extra-packages, for each library's, under $3/generated-sources/r, and the resource table that
# Robolectric loads as $3/resources.ap_.
set -euo pipefail
app=$1 libs=$2 out=$3 framework=$4
args=() packages=()
for dir in "$libs"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    [ -f "$dir/AndroidManifest.xml" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/AndroidManifest.xml" -S "$app/res" "${args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
