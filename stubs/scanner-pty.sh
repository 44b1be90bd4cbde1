#!/usr/bin/env bash
# Stand-in for a serial barcode scanner: a socat pseudo-terminal pair (Debian's socat).
# The scanner service opens the first end (PORT); codes written to the second end (INPUT) arrive
# there as if scanned, e.g.  printf 'ABC123\r\n' > /tmp/ttyScannerIn
# Usage: scanner-pty.sh [PORT] [INPUT]   (defaults /tmp/ttyScanner and /tmp/ttyScannerIn)
exec socat pty,raw,echo=0,link="${1:-/tmp/ttyScanner}" pty,raw,echo=0,link="${2:-/tmp/ttyScannerIn}"
