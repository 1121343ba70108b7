#!/usr/bin/env bash
# Makes the .zip files the program reads from a controller cache folder
# (Data/cache/<productId>/<swVersion>) out of the text kept there: each folder types/, comp/,
# device/, pview/, language/, pm/ becomes types.zip, comp.zip, ... beside it, holding that folder's
# files (the program reads the first entry; language.zip is unpacked by entry name). The entries
# are stored uncompressed so that their size stands in the entry header: GUIPreParser.NEWreadFile
# sizes its read buffer from it.
# Usage: make-zips.sh [working folder]   (default: workdir/ next to this script)
set -euo pipefail
work=$(cd "${1:-$(dirname "$0")/workdir}" && pwd)
find "$work/Data/cache" -mindepth 3 -type d \
    \( -name types -o -name comp -o -name device -o -name pview -o -name language -o -name pm \) -print0 |
while IFS= read -r -d '' dir; do
  rm -f "$dir.zip"
  (cd "$dir" && jar --create --no-manifest --no-compress --file "$dir.zip" *)
done
