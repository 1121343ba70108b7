#!/usr/bin/env bash
# Example client of the service tool's UDP control (OPC mode): it stands in for the controlling
# program, which cannot be had here. With UseOPCMode=true the tool (com/DnDatagramThread) takes
# each datagram from 127.0.0.1 on port UDPPort_WCTRL as "<message type>,<payload>" (the text
# before the first comma is the type) and hands its answers to DnShareDLL, whose stand-in appends
# them as lines to its answer file. This script sends each argument as one datagram, as it is,
# and prints the lines the answer file gains, until an "<ak2:" answer has come or OPC_WAIT
# seconds have passed.
#   opc-client.sh 'MT_READY,' 'MT_DIAL_INDEX,1' 'MT_GET_NW_LIST,' 'MT_RV,<address>' \
#                 'MT_WV,<address>,<storage type>,<value>' 'MT_CLOSE,'
# OPC_PORT: the tool's UDPPort_WCTRL (default 61000); OPC_ANSWERS: the answer file
# (-Dservicetool.opcAnswerFile, default DnShareDLL.answers in the working folder workdir/);
# OPC_WAIT: seconds to wait for the answers of one command (default 10).
port=${OPC_PORT:-61000}
answers=${OPC_ANSWERS:-$(dirname "$0")/../../workdir/DnShareDLL.answers}
wait=${OPC_WAIT:-10}
for command in "$@"; do
  seen=$( [ -f "$answers" ] && wc -l < "$answers" || echo 0)
  echo "> $command"
  printf '%s' "$command" > "/dev/udp/127.0.0.1/$port"
  end=$((SECONDS + wait))
  while [ $SECONDS -lt $end ]; do
    sleep 0.2
    [ -f "$answers" ] || continue
    new=$(tail -n +$((seen + 1)) "$answers")
    [ -n "$new" ] || continue
    echo "$new" | sed 's/^/< /'
    seen=$((seen + $(echo "$new" | wc -l)))
    case "$new" in *"<ak2:"*) break;; esac
  done
done
