#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (the project's build, not app code). Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR into target/aar/{main,test}/.
#  1. unzip each AAR into target/aar/{main,test}/x/<name>/, then its classes.jar (+ libs/*.jar)
#     into target/classes or target/test-classes
#  2. aapt: compile src/main/res + every AAR's res/ against the API 29 framework-res.apk,
#     writing R.java (app package + each AAR package that code references as <pkg>.R) and a
#     resource APK (target/resources.ap_) for Robolectric
#  3. write com/android/tools/test_config.properties for Robolectric's binary resources mode
set -euo pipefail
trap 'echo "build-android.sh: failed at line $LINENO" >&2' ERR
base=$(cd "${1:-.}" && pwd)
fw=${2:-/usr/share/android-framework-res/framework-res.apk}
t=$base/target
app_pkg=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. The Trinity stand-in's empty host libraries, which App loads in its constructor
mkdir -p "$t/native"
for lib in trinity c++_shared marsxlog; do
  gcc -shared -fPIC -o "$t/native/lib$lib.so" "$base/stubs/native/empty.c"
done

# 1. AAR classes
explode() { # $1 = dir with .aar files, $2 = class output dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  rm -rf "$1/x"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); mkdir -p "$1/x/$n"; unzip -qo "$a" -d "$1/x/$n"
  done
  for d in "$1"/x/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue; unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
explode "$t/aar/main" "$t/classes"
explode "$t/aar/test" "$t/test-classes"

# 2. aapt (v1, Debian's). AARs are built by AAPT2, whose values XML aapt v1 rejects in two ways:
#    <id name="x"/>                                     -> <item type="id" name="x"/>
#    <attr format="f" name="android:x"/> in a styleable -> <attr name="android:x"/> (format not allowed on android: attrs)
for v in "$t"/aar/main/x/*/res/values*/*.xml; do
  [ -f "$v" ] || continue
  perl -0pi -e 's#<id\s+name="([^"]+)"\s*(/>|>\s*</id>)#<item type="id" name="$1"/>#g;
                s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
                s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g' "$v"
done
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar/main/x/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && res_args+=(-S "${d}res")
  p=$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
# An R class is only needed for packages that some code references as <pkg>.R (AAR bytecode or our
# sources); generating all ~45 would give ~55 MB of R.java. R_ALL=1 generates every package's R.
if [ "${R_ALL:-0}" != 1 ]; then
  used=$( { for j in "$t"/aar/main/x/*/classes.jar "$t"/aar/main/x/*/libs/*.jar; do
              [ -f "$j" ] || continue; unzip -p "$j"; done | grep -a -o '[A-Za-z0-9_/$]*/R\$' | sed 's#/R\$$##; s#/#.#g'
            grep -rhoE '[a-z][A-Za-z0-9_]*(\.[A-Za-z0-9_]+)+\.R\b' "$base/src" 2>/dev/null | sed 's#\.R$##' || true
          } | sort -u)
  keep=(); for p in "${pkgs[@]}"; do grep -qxF "$p" <<<"$used" && keep+=("$p"); done
  pkgs=("${keep[@]}")
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

# 3. Robolectric build-system API file (keys read by org.robolectric.internal.DefaultManifestFactory)
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app_pkg
PROPS
