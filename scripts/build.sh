#!/bin/bash
# Builds the app and runs its Robolectric tests; extra arguments go to Maven
# (-Dtest=StartApp starts the app instead). Installs Debian's aapt and framework
# resources first where they are missing.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B test "$@"
