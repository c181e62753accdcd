#!/usr/bin/env python3
# Stand-in for the app's backend: makes the small placeholder media that catalogue.json names
# (silent WAVs, solid-colour PNG covers, picture-book zips of pN.jpg pages + .lrc, tiny MP4s, share
# pages). Run from this folder: python3 make_media.py  (needs ffmpeg for the JPEG pages and MP4s).
import json, os, struct, subprocess, wave, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(HERE, "media")
os.makedirs(MEDIA, exist_ok=True)
PALETTE = ["e57373", "64b5f6", "81c784", "ffb74d", "ba68c8", "4db6ac", "f06292", "a1887f"]


def colour(name):
    return PALETTE[sum(map(ord, name)) % len(PALETTE)]


def png(path, rgb, size=64):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    row = b"\x00" + bytes((r, g, b)) * size
    raw = zlib.compress(row * size)
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


def wav(path, seconds=1.0, rate=8000):
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"\x00\x00" * int(rate * seconds))


def ffmpeg(*args):
    subprocess.run(["ffmpeg", "-loglevel", "error", "-y", *args], check=True)


def jpg(path, rgb):
    ffmpeg("-f", "lavfi", "-i", "color=c=0x%s:s=96x128" % rgb, "-frames:v", "1", path)


def mp4(path, rgb, seconds):
    ffmpeg("-f", "lavfi", "-i", "color=c=0x%s:s=64x64:d=%s" % (rgb, seconds), "-f", "lavfi", "-i",
           "anullsrc=r=8000:cl=mono", "-t", str(seconds), "-c:v", "libx264", "-pix_fmt", "yuv420p",
           "-c:a", "aac", "-b:a", "16k", "-movflags", "+faststart", path)


def book_zip(path, book_id, pages):
    tmp = os.path.join(MEDIA, "_tmp_page.jpg")
    audio = "book_%s.wav" % book_id
    lrc = ["[file:%s]" % audio] + ["[0:%02d]p%d.jpg" % (i * 2, i + 1) for i in range(pages)]
    with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
        for i in range(pages):
            jpg(tmp, PALETTE[(i + len(book_id)) % len(PALETTE)])
            z.write(tmp, "p%d.jpg" % (i + 1))
        os.remove(tmp)
        wav(tmp + ".wav", pages * 2)
        z.write(tmp + ".wav", audio)
        os.remove(tmp + ".wav")
        z.writestr("book_%s.lrc" % book_id, "\n".join(lrc) + "\n")


def page(path, title):
    with open(path, "w", encoding="utf-8") as f:
        f.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
                "<body><h1>%s</h1></body></html>\n" % (title, title))


data = json.load(open(os.path.join(HERE, "catalogue.json"), encoding="utf-8"))
images = set()
for a in data["albums"]:
    images.add(a["cover"])
    for it in a["items"]:
        if "cover" in it:
            images.add(it["cover"])
        f = it.get("file", "")
        if f.endswith(".wav"):
            wav(os.path.join(MEDIA, f), it["duration"])
        elif f.endswith(".mp4"):
            mp4(os.path.join(MEDIA, f), colour(f), it["duration"])
        if "zip" in it:
            book_zip(os.path.join(MEDIA, it["zip"]), it["id"], it["pages"])
images.update(t["cover"] for t in data["tasks"])
images.update(t["image"] for ev in data["evaluations"] for o in ev["orientations"] for t in o["topics"])
images.update(u["avatar"] for u in data["users"])
images.update(p["cover"] for p in data["posts"] if p["cover"])
images.update(i for p in data["posts"] for i in p["images"])
images.update(a["cover"] for a in data["socialAlbums"])
images.update(b["image"] for b in data["banners"])
for name in images:
    png(os.path.join(MEDIA, name), colour(name))
for name, title in [("invite.html", "邀请家人"), ("album.html", "专辑"), ("book.html", "绘本"), ("task.html", "任务"),
                    ("post.html", "动态"), ("evaluation.html", "能力测评"), ("shop.html", "商城")]:
    page(os.path.join(MEDIA, name), title)
print("media files:", len(os.listdir(MEDIA)))
