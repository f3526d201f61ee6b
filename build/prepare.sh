#!/usr/bin/env bash
# Build step run by Maven (generate-sources): stages the listed sources, unpacks the AARs'
# classes, makes R with Debian's aapt and writes Robolectric's test config.
# Lists: build/sources.txt (plus, while work is merged, build/pending/*.txt and $EXTRA_LISTS).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${BUILD_DIR:-$root/target}
cd "$root"

# 1. staged sources: exactly the files of the list(s)
staged=$out/staged/java
rm -rf "$staged"; mkdir -p "$staged"
cat build/sources.txt $(ls build/pending/*.txt 2>/dev/null) ${EXTRA_LISTS:-} | sed 's/#.*//;s/[[:space:]]*$//' | grep -v '^$' | sort -u > "$out/sources.lst"
(cd src/main/java && xargs -a "$out/sources.lst" cp --parents -t "$staged")
# stand-ins for outside code and servers that can't be had (README: "Stand-ins")
[ -d stubs/src/main/java ] && cp -r stubs/src/main/java/. "$staged/"

# 2. AAR classes and res (support first, so that androidx wins where both hold a class)
aarc=$out/aar-classes; aarr=$out/aar-res
# redone when the AARs or the loop below that unpacks them change
aars=$( (ls "$out"/aars/*.aar; sed -n '/^  for aar in/,/^  done/p' build/prepare.sh) | md5sum)
if [ "$(cat "$out/aar.done" 2>/dev/null)" != "$aars" ]; then
  rm -rf "$aarc" "$aarr" "$out/aar-packages.txt"; mkdir -p "$aarc" "$aarr"
  old='/(com\.android\.support\.|android\.arch\.)'
  for aar in $(ls "$out"/aars/*.aar | grep -E "$old"; ls "$out"/aars/*.aar | grep -vE "$old"); do
    name=$(basename "$aar" .aar)
    tmp=$out/aar-tmp/$name; rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$aarc"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
    echo "$pkg" >> "$out/aar-packages.txt"
    # the support library's window decor inflates its abc_* layouts, which name its own view classes
    # (ContentFrameLayout...): they are kept as support_abc_*, and its R points there (step 4)
    if [ "$pkg" = android.support.v7.appcompat ]; then
      for d in "$tmp"/res/layout*; do
        mkdir -p "$aarr/$name/$(basename "$d")"
        for f in "$d"/*.xml; do sed 's#@layout/#@layout/support_#g' "$f" > "$aarr/$name/$(basename "$d")/support_$(basename "$f")"; done
      done
    fi
    # one resource family: androidx (and plain libraries); the support family's res clash with it,
    # except design's own (TabLayout...: no androidx library here holds them)
    case "$pkg" in android.support.design) ;; android.support.*|android.arch.*) continue;; esac
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      cp -r "$tmp/res" "$aarr/$name"
      python3 build/fix-res.py "$aarr/$name"
    fi
  done
  echo "$aars" > "$out/aar.done"
fi
mkdir -p "$out/classes" "$out/test-classes"
cp -r "$aarc/." "$out/classes/"
# a stand-in that replaces a library class (React Native's native maps): drop the library's class
# files, which the copy just made newer than the stand-in's source, so that the stand-in is compiled
if [ -d stubs/src/main/java ]; then
  for f in $(cd stubs/src/main/java && find . -name '*.java'); do
    c=${f%.java}
    if [ -f "$aarc/$c.class" ]; then rm -f "$out/classes/$c.class" "$out/classes/$c"\$*.class; fi
  done
fi
for aar in "$out"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$out/test-aar.jar" && unzip -q -o "$out/test-aar.jar" -d "$out/test-classes"
done

# 3. base for aapt: framework resources newer than Debian's framework-res.apk (android:lStar)
base=$out/base/android-base.apk
if [ ! -f "$base" ]; then
  (cd "$out/base" && rm -rf x && mkdir x && cd x && unzip -q ../android-all-12-robolectric-7732740.jar resources.arsc AndroidManifest.xml && zip -q -0 ../android-base.apk resources.arsc AndroidManifest.xml)
fi

# 4. R for the app and for every R package the code or the AARs read
gen=$out/generated-r; rm -rf "$gen"; mkdir -p "$gen"
pkgs=$( (cat build/r-packages.txt; cat "$out/aar-packages.txt") | grep -v '^$' | sort -u | paste -sd: )
resargs=(-S src/main/res)
for d in "$aarr"/*; do [ -d "$d" ] && resargs+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$base" "${resargs[@]}" \
  -J "$gen" --extra-packages "$pkgs" -F "$out/resources.ap_"
python3 - "$gen/android/support/v7/appcompat/R.java" <<'PY'
import re, sys
text = open(sys.argv[1]).read()
layout = re.search(r'class layout \{.*?\n    \}', text, re.S).group(0)
ids = dict(re.findall(r'int (\w+)=(0x[0-9a-f]+);', layout))
own = re.sub(r'int (\w+)=(0x[0-9a-f]+);', lambda m: 'int %s=%s;' % (m.group(1), ids.get('support_' + m.group(1), m.group(2))), layout)
open(sys.argv[1], 'w').write(text.replace(layout, own))
PY
cp -r "$gen/." "$staged/"

# 5. Robolectric without the Android Gradle plugin
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.meituan.retail.v.android
EOF
