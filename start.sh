#!/usr/bin/env bash
# Starts the service tool (obronex.v2k.servicetool.application.Application) from its working
# folder, workdir/, with the built classpath. Arguments are passed on (e.g. ShowSetup).
# Where no display is set it starts Xvfb on :99 first. It makes the cache's .zip files from their
# text folders (make-zips.sh), puts the stand-ins for Windows programs (stubs/bin: reg, notepad)
# on the PATH, and names the serial ports of the settings (paths such as pseudo-terminal links)
# to the serial library, which lists only /dev/ttyS* and the like by itself.
set -e
cd "$(dirname "$0")"
[ -d target/classes ] || mvn -B -q -DskipTests compile
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# The device programming library's stand-in (flash tool, JNI), under the name the code loads.
lib=workdir/AKARM9ApplProgramBridge.dll src=stubs/flash/AKARM9ApplProgramBridge.c
if [ ! "$lib" -nt "$src" ]; then
  jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$lib" "$src" -lpthread
fi
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:99
  pgrep -f "Xvfb :99" >/dev/null || { Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 & sleep 1; }
fi
top=$(pwd)
./make-zips.sh workdir
export PATH="$top/stubs/bin:$PATH"
cd workdir
ports=$(sed -n 's/^ComPort=\(\/.*\)$/\1/p' ConfigData.properties PlantData*.properties | sort -u | paste -sd: -)
exec java ${ports:+-Dgnu.io.rxtx.SerialPorts=$ports} \
  -cp "$top/target/classes:$(cat "$top/target/classpath.txt")" \
  launcher.OracleRuntime "$@"
