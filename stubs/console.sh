#!/usr/bin/env bash
# Starts the stand-in management server and then the console in the applet host.
# The server stays in the foreground and reads operator lines, such as
# "event 2 5 Link down" or "alarm 1 5 Interface down".
# STANDIN_HOST sets the loopback address both use (127.0.0.1 by default).
# Extra arguments are JVM options for the console, e.g. -Duser=operator.
set -e
cd "$(dirname "$0")/.."
jar=target/console-1.0.jar
host=${STANDIN_HOST:-127.0.0.1}
[ -f "$jar" ] || mvn -B -q package -DskipTests
(sleep 2; java -Dserver="$host" "$@" -cp "$jar" standin.AppletHost com.britevel.console.ConsoleApplet) &
exec java -Dstandin.host="$host" -cp "$jar" standin.Server stubs/seed.txt
