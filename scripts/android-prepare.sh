#!/usr/bin/env bash
# Prepares an old-style Android app for a plain Maven build (run by exec-maven-plugin at generate-sources):
#  1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath) and puts the
#     classes.jar (+ libs/*.jar) of main AARs into target/classes, of test-only AARs into target/test-classes;
#  2. patches AAR resources that Debian's aapt (v1) cannot read;
#  3. runs aapt: R.java for the app and for every library package (--extra-packages), and the binary
#     resource apk (resources.arsc + compiled XML + assets) that Robolectric loads;
#  4. writes com/android/tools/test_config.properties (Robolectric's "build system API") onto the test class path.
# Usage: android-prepare.sh BASEDIR PACKAGE AAR_MAIN_LIST AAR_ALL_LIST R_OUT_DIR [EXTRA_APP_R_PACKAGES a.b:c.d]
set -euo pipefail

BASEDIR=$(cd "$1" && pwd); PKG=$2; MAIN_LIST=$3; ALL_LIST=$4; R_OUT=$5; EXTRA_APP_PKGS=${6:-}
T=$BASEDIR/target
ANDROID_JAR=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$T/aar
APK=$T/android/resources.ap_

for tool in aapt unzip perl; do
  command -v $tool >/dev/null || { echo "android-prepare: '$tool' missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$ANDROID_JAR" ] || { echo "android-prepare: $ANDROID_JAR missing: apt-get install -y android-framework-res" >&2; exit 1; }

read_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_AARS < <(read_list "$ALL_LIST")
ORIG_MAIN_AARS=("${MAIN_AARS[@]}")   # before jetified copies replace some entries

# R_OUT (target/src-subset) is emptied by the pom at initialize and already holds the copied sources
rm -rf "$AAR_DIR" "$T/android"
mkdir -p "$AAR_DIR" "$R_OUT" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

unpack_aar() {  # $1 = aar file, $2 = class output dir; prints the unpacked dir
  local aar=$1 out=$2 dir
  dir=$AAR_DIR/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done; fi
  echo "$dir"
}

# support-library AARs: rewritten to androidx by the jetifier (scripts/jetify) before they are unpacked
JETIFY_PATTERN='/(OneSignal|library-1\.2\.0|sdk-2\.0\.7|multisnaprecyclerview|analytics-12\.1\.0)[^/]*\.aar$'
JETIFY_ARGS=()
for i in "${!MAIN_AARS[@]}"; do
  aar=${MAIN_AARS[$i]}
  if [[ $aar =~ $JETIFY_PATTERN ]]; then
    mkdir -p "$T/jetified"; JETIFY_ARGS+=("$aar" "$T/jetified/$(basename "$aar")"); MAIN_AARS[$i]=$T/jetified/$(basename "$aar")
  fi
done
if [ ${#JETIFY_ARGS[@]} -gt 0 ]; then
  if [ ! -s "$T/jetify-cp.txt" ]; then
    mvn -q -f "$BASEDIR/scripts/jetify/pom.xml" dependency:build-classpath -Dmdep.outputFile="$T/jetify-cp.txt"
  fi
  java -cp "$(cat "$T/jetify-cp.txt")" "$BASEDIR/scripts/jetify/Jetify.java" "${JETIFY_ARGS[@]}"
fi

RES_ARGS=()
[ -d "$RES" ] && RES_ARGS=(-S "$RES")   # the first -S wins: app resources override library ones
EXTRA_PKGS=()
for aar in "${MAIN_AARS[@]}"; do         # class-path order: a library comes before its dependencies
  dir=$(unpack_aar "$aar" "$T/classes")
  if [ -d "$dir/res" ]; then
    # What aapt v1 cannot read in AARs made by AGP's aapt2-era resource merger:
    #  <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
    #  <attr format=".." name="android:x"/>    -> no format on framework attrs ("Attribute android:alpha has already been defined")
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/$1/g;'
    #  "@id/x" used before the "@+id/x" that declares it in the same layout -> "@+id/x"  ("No resource found")
    find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    RES_ARGS+=(-S "$dir/res")
  fi
  # a library whose R.txt is not empty has classes that read its own R class (androidx.appcompat.R, ...)
  if [ -s "$dir/R.txt" ]; then
    EXTRA_PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -n "$EXTRA_APP_PKGS" ] && EXTRA_PKGS+=("$EXTRA_APP_PKGS")   # more R classes for the app's own code

# AARs that only the tests use (e.g. androidx.test:monitor, which Robolectric needs)
for aar in "${ALL_AARS[@]}"; do
  # (not a pipe: under pipefail, grep -q ending early fails printf, and a main AAR was unpacked again unpatched)
  grep -qxF -- "$aar" < <(printf '%s\n' "${ORIG_MAIN_AARS[@]}") && continue
  unpack_aar "$aar" "$T/test-classes" >/dev/null
done

ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
EXTRA_ARGS=()
[ ${#EXTRA_PKGS[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")")

# -m -J: R.java files in package directories (without -m every package overwrites one R.java)
# --auto-add-overlay: every -S after the first is an overlay; without it library resources are rejected
# --no-version-vectors: keep vector drawables unversioned (support-library vectors) when minSdk < 21
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" -I "$ANDROID_JAR" \
  -J "$R_OUT" "${EXTRA_ARGS[@]}" \
  -F "$APK"

# The keys Robolectric 4.18.1 reads (org.robolectric.internal.DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
PROPS
echo "android-prepare: ${#MAIN_AARS[@]} main AARs, $(( ${#ALL_AARS[@]} - ${#MAIN_AARS[@]} )) test-only AARs, ${#EXTRA_PKGS[@]} extra R packages, apk $APK"
