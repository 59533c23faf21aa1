#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml so that aapt gives every resource
that res/ defines the number R.java holds for it. Run from the project's root after a
layout, menu or other resource is added."""
import os
import re

RES = "src/main/res"
r_java = open("src/main/java/com/lorsatix/app/R.java").read()
numbers = {}
for block in re.finditer(r"class (\w+) \{(.*?)\}", r_java, re.S):
	for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
		numbers[(block.group(1), name)] = value

defined, ids = set(), set()
for folder in sorted(os.listdir(RES)):
	kind = folder.split("-")[0]
	for file in sorted(os.listdir(os.path.join(RES, folder))):
		text = open(os.path.join(RES, folder, file), errors="ignore").read()
		if kind == "values":
			if file in ("ids.xml", "public.xml"):
				continue
			for tag, name in re.findall(r"<(string|color|string-array|dimen|style)\s+name=\"(\w+)\"", text):
				defined.add(({"string-array": "array"}.get(tag, tag), name))
		else:
			defined.add((kind, os.path.splitext(file)[0]))
			ids.update(re.findall(r"@\+id/(\w+)", text))

missing = sorted(i for i in ids if ("id", i) not in numbers)
if missing:
	raise SystemExit("ids not in R.java: " + ", ".join(missing))
defined.update(("id", i) for i in ids)
with open(os.path.join(RES, "values/ids.xml"), "w") as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	out.writelines('\t<item type="id" name="%s"/>\n' % i for i in sorted(ids))
	out.write("</resources>\n")
with open(os.path.join(RES, "values/public.xml"), "w") as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for kind, name in sorted(defined, key=lambda k: numbers.get(k, "")):
		if (kind, name) not in numbers:
			raise SystemExit("not in R.java: %s/%s" % (kind, name))
		out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, name, numbers[(kind, name)]))
	out.write("</resources>\n")
