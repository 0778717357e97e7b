#!/usr/bin/env bash
# Installs what the build needs (Debian's aapt and the framework resources it links against),
# builds the library, then either runs every test (`test`, the default) or starts the example
# host app (`example`). Maven runs twice: the first run unpacks the AARs and makes R, whose classes
# the second run compiles against (see pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q initialize
case "${1:-test}" in
    test) mvn -B test ;;
    example) mvn -B -q test-compile exec:exec@example ;;
    *) echo "usage: $0 [test|example]" >&2; exit 2 ;;
esac
