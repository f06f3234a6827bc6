#!/usr/bin/env bash
# The start: launches the app under Robolectric and calls LuaJavaBridge methods as Lua would.
# Each method's name is followed by its arguments, e.g.
#   ./start.sh getConfigString platform_name callPlatformFunc '{"func":"copyString","copyStr":"hi"}'
set -e
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-args
mvn -q test -Dtest=Start
