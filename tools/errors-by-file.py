#!/usr/bin/env python3
"""Groups the compile errors of tools/compile-all.sh by source file: errors-by-file.py OUT [REGEX]."""
import collections, os, re, sys

out, flt = sys.argv[1], re.compile(sys.argv[2] if len(sys.argv) > 2 else ".")
sel = os.path.join(out, "target", "selected-src") + "/"
errs = collections.defaultdict(list)
def source(rel):
    for root in ("src/main/java", "stubs"):
        if os.path.exists(os.path.join(root, rel)):
            return os.path.join(root, rel)
    return rel
for line in open(os.path.join(out, "build.log"), errors="replace"):
    m = re.match(r"\[ERROR\] (?:e: )?file://(\S+?):(\d+):(\d+) (.*)", line.strip())
    if m and m.group(1).startswith(sel):
        errs[source(m.group(1)[len(sel):])].append("%s: %s" % (m.group(2), m.group(4)))
for line in open(os.path.join(out, "javac.log"), errors="replace"):
    m = re.match(r"(\S+\.java):(\d+): error: (.*)", line.strip())
    if m and m.group(1).startswith(sel):
        errs[source(m.group(1)[len(sel):])].append("%s: [javac] %s" % (m.group(2), m.group(3)))
shown = sorted(f for f in errs if flt.search(f))
for f in shown:
    print("== %s (%d)" % (f, len(errs[f])))
    for e in errs[f][:40]:
        print("   " + e)
    if len(errs[f]) > 40:
        print("   ... %d more" % (len(errs[f]) - 40))
print("%d files with errors shown (%d in all)" % (len(shown), len(errs)))
