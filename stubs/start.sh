#!/bin/bash
# Starts the music API server on port $MUSICFLOW_PORT (a free port without it), runs the app in Robolectric from its launcher (AppStart), stops the server.
cd "$(dirname "$0")/.." || exit 1
export LC_ALL=C.UTF-8
mkdir -p target/start-state
log=$(mktemp)
python3 stubs/server/musicapi.py --port "${MUSICFLOW_PORT:-0}" --records target/start-state/records.json >"$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
until grep -q "listening on" "$log"; do
	kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
	sleep 0.2
done
port=$(grep -o "listening on [0-9]*" "$log" | grep -o "[0-9]*$")
echo "music API server: http://127.0.0.1:$port"
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
	-Dmusicflow.api="http://127.0.0.1:$port" -Dmusicflow.do="$1" "${@:2}"
