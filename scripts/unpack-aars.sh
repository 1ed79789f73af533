#!/bin/bash
# Unpacks the AARs that android-libs/pom.xml copied under $1/aar/{runtime,provided,tests}: each
# AAR's classes.jar into that group's classes (the runtime group's into $1/classes), and each
# runtime AAR's res/ and AndroidManifest.xml into $1/aar/runtime/<name>/ for aapt.
set -euo pipefail
target=$1
for group in runtime provided tests; do
    classes=$target/aar/$group/classes
    [ $group = runtime ] && classes=$target/classes
    mkdir -p "$classes"
    for aar in "$target"/aar/$group/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    done
done
# aapt 10 reads no <id name="x"/> in values: spell it as an item.
find "$target/aar/runtime" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
