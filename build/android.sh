#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aar, jetifies SmartRefreshLayout (built against android.support), runs Debian's aapt to
# make R and the resource package, puts the AARs' classes on the class path and writes
# Robolectric's test_config.properties.
set -euo pipefail
FW=$1 CP=$2
T=$PWD/target
X=$T/aar/x
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
stamp=$T/aar/.done
if [ ! -f "$stamp" ] || [ -n "$(find pom.xml build -newer "$stamp")" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar)
    case "$n" in
      refresh-*) java -cp "$CP" build/Jetify.java "$aar" "$X/$n.jet.aar"; aar=$X/$n.jet.aar ;;
    esac
    d=$X/$n; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    # aapt1 does not know aapt2's short <id name=".."/> form
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    case "$aar" in */aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'; done
  done
  touch "$stamp"
fi
res=() pkgs=()
for d in "$X"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" \
  "${assets[@]}" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jj.callshow.happyheart
PROPS
