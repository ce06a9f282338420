#!/usr/bin/env bash
# Starts the app in its host, Robolectric: builds it, runs the replacement server of stubs/, then
# starts the manifest's launcher activity, waits for the slider's pictures, prints what the home screen
# shows and saves target/home.png. A server that already serves port 80 is used as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
    java -Djdk.net.hosts.file=stubs/hosts -cp target/classes com.brirotra.stubserver.ReplacementServer &
    server=$!
    trap 'kill $server 2>/dev/null || true' EXIT
    sleep 1
fi
mvn -B surefire:test -Dtest=HomeStartTest | grep -E "(Home screen|Screenshot|Tests run|ERROR)" || true
