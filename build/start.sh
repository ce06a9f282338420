#!/usr/bin/env bash
# Starts the app in its host, Robolectric: builds it, runs the replacement server of stubs/, then
# starts the manifest's launcher activity, prints what the home screen shows and saves target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
java -Djdk.net.hosts.file=stubs/hosts -cp target/classes com.brirotra.stubserver.ReplacementServer &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B surefire:test -Dtest=HomeStartTest | grep -E "(Home screen|Screenshot|Tests run|ERROR)" || true
