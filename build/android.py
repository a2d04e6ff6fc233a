#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test}: its
   classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes).
2. Runs Debian's aapt over src/main/res and every AAR's res/: R.java for the manifest package,
   for every R package the sources import and for each AAR's package (one resource table), and
   the resource package that Robolectric loads in its binary mode through
   com/android/tools/test_config.properties.
3. Generates the view binding classes from the layout XML (build/viewbinding.py).
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import viewbinding  # noqa: E402

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
SOURCES = [os.path.join(ROOT, "src/main/java"), os.path.join(ROOT, "stubs")]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def normalize_res(res):
    """Rewrites the newer value syntax of AARs into the one aapt reads, as a resource merge does:
    <id name=".."/> becomes <item type="id" ../>, and a declare-styleable's android: attribute
    loses the format that the framework already gives it. A layout's forward @id/ reference is
    written @+id/, which aapt needs and later compilers don't."""
    for dirpath, _, files in os.walk(res):
        folder = os.path.basename(dirpath)
        if not folder.startswith(("values", "layout")):
            continue
        for f in files:
            path = os.path.join(dirpath, f)
            with open(path, encoding="utf-8") as src:
                text = src.read()
            if folder.startswith("layout"):
                fixed = text.replace('"@id/', '"@+id/')
            else:
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', fixed)
                fixed = re.sub(r'<attr (name="android:[^"]+") format="[^"]*"', r'<attr \1', fixed)
            if fixed != text:
                with open(path, "w", encoding="utf-8") as out:
                    out.write(fixed)


# The jetifier step of the Android build, for the support-library names that AARs still use.
SUPPORT_TO_ANDROIDX = [(b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
                       (b"android/support/v4/app/ActivityCompat", b"androidx/core/app/ActivityCompat"),
                       (b"android/support/v4/app/ActivityOptionsCompat", b"androidx/core/app/ActivityOptionsCompat"),
                       (b"android/support/annotation/", b"androidx/annotation/")]


def jetify(data):
    """Rewrites the support-library class names of a class file's constant pool to AndroidX."""
    if b"android/support/" not in data:
        return data
    out, pos = bytearray(data[:10]), 10
    count, index = struct.unpack(">H", data[8:10])[0], 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2,
                    17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            index += 1 if tag in (5, 6) else 0
        index += 1
    return bytes(out + data[pos:])


def frameless(data):
    """The WeChat SDK's classes are version 51 without stack map frames, which no JVM verifier
    accepts (Android never needed them); at version 50 the JVM infers the frames instead."""
    if data[6:8] == b"\x00\x33" and b"StackMapTable" not in data:
        return data[:6] + b"\x00\x32" + data[8:]
    return data


def unpack_aars(kind, classes_dir):
    """Extracts every AAR of target/aar/<kind>; returns {name: folder} of those unpacked."""
    src = os.path.join(TARGET, "aar", kind)
    out = {}
    if not os.path.isdir(src):
        return out
    for name in sorted(os.listdir(src)):
        if not name.endswith(".aar"):
            continue
        folder = os.path.join(TARGET, "aar", "unpacked", name[:-4])
        stamp = os.path.join(folder, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(src, name)) as aar:
                aar.extractall(folder)
            normalize_res(os.path.join(folder, "res"))
            open(stamp, "w").close()
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        done = os.path.join(classes_dir, ".aar-" + name)
        for jar in jars if not os.path.exists(done) else []:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class"):
                            path = os.path.join(classes_dir, entry)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, "wb") as class_file:
                                data = jetify(z.read(entry))
                                class_file.write(frameless(data) if name.startswith("wechat-sdk") else data)
                        elif not entry.endswith(("/", "MANIFEST.MF", ".SF", ".RSA", ".DSA")):
                            z.extract(entry, classes_dir)
        open(done, "w").close()
        out[name] = folder
    return out


def source_files(tops=SOURCES):
    for top in tops:
        if os.path.isfile(top):
            yield top
        for dirpath, _, files in os.walk(top):
            for f in files:
                if f.endswith((".kt", ".java")):
                    yield os.path.join(dirpath, f)


def compile_set():
    """stubs/ and the src/main/java folders and files that pom.xml's compile set names."""
    with open(os.path.join(ROOT, "pom.xml"), encoding="utf-8") as f:
        dirs = re.findall(r"<sourceDir>\$\{project\.basedir\}/(src/main/java[^<]*)</sourceDir>", f.read())
    return [os.path.join(ROOT, "stubs")] + [os.path.join(ROOT, d) for d in dirs]


def r_packages(manifest_package, aar_folders):
    """The manifest package, every package whose R or databinding the sources name, each AAR's."""
    packages = {manifest_package}
    pattern = re.compile(r"\b([a-z][a-z0-9_]*(?:\.[a-z][a-z0-9_]*)+)\.(?:R\b(?!\.java)|databinding\.)")
    for path in source_files():
        with open(path, encoding="utf-8", errors="replace") as f:
            for m in pattern.finditer(f.read()):
                if not m.group(1).startswith(("android.", "androidx.databinding")):
                    packages.add(m.group(1))
    for folder in aar_folders:
        r_txt = os.path.join(folder, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.add(ET.parse(os.path.join(folder, "AndroidManifest.xml")).getroot().get("package"))
    return packages


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_aars = unpack_aars("main", classes)
    unpack_aars("test", test_classes)

    manifest_package = ET.parse(MANIFEST).getroot().get("package")
    packages = r_packages(manifest_package, main_aars.values())
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "--non-constant-id",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", r_dir, "-F", apk, "-S", RES]
    for folder in main_aars.values():
        if os.path.isdir(os.path.join(folder, "res")):
            cmd += ["-S", os.path.join(folder, "res")]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    extra = sorted(packages - {manifest_package})
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_resources=%s\n" % RES)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % manifest_package)

    viewbinding.generate(os.path.join(RES, "layout"), list(source_files(compile_set())),
                         os.path.join(TARGET, "generated-sources", "binding"), list(source_files()))


if __name__ == "__main__":
    main()
