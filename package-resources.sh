#!/usr/bin/env bash
# Packages the app's resources with aapt2 into target/resources.ap_, each at the id that R.java gives it.
set -euo pipefail
cd "$(dirname "$0")"
r=src/main/java/com/elranix/mutaba/R.java
gen=target/generated-res
rm -rf "$gen" target/compiled target/monitor
mkdir -p "$gen/raw" "$gen/drawable" target/compiled target/monitor

# Robolectric needs androidx.test's monitor, served only as an aar: its classes.jar goes on the tests' class path.
(cd target/monitor && jar xf ../monitor.aar classes.jar)

# One line a field of R; a style's Java name has '_' where its resource name has '.'.
awk '/ class [a-z]+ \{/ { type = $5 }
  /public static int/ { split($4, f, "="); sub(";", "", f[2]); if (type == "style") gsub("_", ".", f[1])
    print "com.elranix.mutaba:" type "/" f[1] " = " f[2] }' "$r" > target/stable-ids.txt

# The JavaScript packages' fonts and images, each under the name that R gives its path.
npm install --ignore-scripts --legacy-peer-deps --no-package-lock --no-audit --no-fund
find node_modules/@expo/vector-icons node_modules/@expo-google-fonts node_modules/expo-router \
    node_modules/@react-navigation/elements \( -name '*.ttf' -o -name '*.png' \) | while read -r file; do
  name=$(echo "${file%.*}" | tr 'A-Z/' 'a-z_' | tr -cd 'a-z0-9_')
  case "$file" in *.ttf) type=raw ;; *) type=drawable ;; esac
  if grep -q " $name=" "$r"; then cp "$file" "$gen/$type/$name.${file##*.}"; fi
done

aapt2 compile --dir src/main/res -o target/compiled/main.zip
aapt2 compile --dir "$gen" -o target/compiled/generated.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids target/stable-ids.txt -o target/resources.ap_ target/compiled/main.zip target/compiled/generated.zip
