#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, and runs aapt once:
# R classes for every R package the code imports, and target/resources.ap_ for Robolectric.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  mkdir -p $T/aar/$kind $dest
  for aar in $T/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$kind/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    fi
    if [ -f "$d/classes.jar" ]; then
      unzip -qq -o "$d/classes.jar" -d $dest -x 'META-INF/*' 'android/util/*' || [ $? -eq 11 ]
    fi
  done
done
A=$T/aar/main
PKGS=$(for m in $A/*/AndroidManifest.xml; do
  r=$(dirname "$m")/R.txt; [ -s "$r" ] && grep -ho 'package="[^"]*"' "$m" | sed 's/package="\(.*\)"/\1/'
done | sort -u | paste -sd:)
APP_PKGS=com.aldatro:com.aldatro.bus.base:com.aldatro.bus.sns:com.aldatro.bus.multimedia_download:com.evvenix:com.evvenix.advert:com.evvenix.anzoplayer:com.evvenix.baseTools:com.evvenix.baseUI:com.evvenix.download:com.evvenix.music:com.evvenix.report:com.evvenix.support.lib.dialogs:com.evvenix.support.lib.album:com.evvenix_autoscrollviewpager_lib:com.fenvaza
mkdir -p $T/generated-sources/r
RES=""
for d in $A/*/res; do [ -d "$d" ] && RES="$RES -S $d"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $RES -J $T/generated-sources/r --extra-packages "$PKGS:$APP_PKGS" \
  -A src/main/assets -F $T/resources.ap_
