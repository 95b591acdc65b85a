#!/usr/bin/env python3
"""Writes the blank placeholder art and music: one flat colour per image, as the .rsp files that
ImageCache reads (8-byte header: magic and payload length, little-endian; then a PNG without its
first 16 bytes, every 8th byte from 16 scrambled), and a silent /0.mid.
Sprite sheets take their size from src/main/resources/anim.txt. Run from the repository root."""
import struct, zlib, os, colorsys

OUT = "src/main/resources"
SIZES = {
    "Logo1": (120, 60), "caidan_2": (90, 14), "caidan_2a": (53, 20), "caidan_8": (240, 60),
    "ui99": (60, 20), "ui100": (60, 20), "Misc_3": (80, 10), "Misc_4": (80, 10),
    "Caidan_1": (110, 68), "Caidan_word_1": (156, 234), "Caidan_word_1a": (78, 162),
    "jt_cj1": (240, 122), "jt_vs": (45, 20), "jt_ss": (75, 30), "jt_n": (123, 48),
    "jt_cj2": (240, 122), "jt_wb": (108, 14), "jt_cj3": (240, 122), "tx200": (112, 80),
    "jt_yj": (40, 30), "tx203": (121, 113), "tx206": (101, 60), "tx213": (101, 60),
    "title_bg": (240, 320), "title_bg2": (200, 80), "title2": (120, 16), "jt": (146, 28),
    "sjt": (18, 14), "ditu1": (26, 9), "ditu2": (240, 280), "BG_2": (240, 320),
    "tl0": (16, 16), "tl1": (16, 16), "tl2": (16, 16), "tl8": (16, 16),
}


def sheets():
    for line in open(os.path.join(OUT, "anim.txt")):
        t = line.split()
        w, h, n = int(t[2]), int(t[3]), int(t[4])
        acts = [t[5 + a * 5:10 + a * 5] for a in range(n)]
        cols = max(int(a[2]) for a in acts)
        rows = max(int(a[1]) for a in acts) + 1
        yield t[1], (w * cols, h * rows)


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def rsp(data):
    body = bytearray(data)
    for i in range(16, len(body), 8):
        body[i] = (~body[i] + 170) & 0xFF
    return struct.pack("<II", 0x30322E31, len(body) - 16) + bytes(body[16:])


def main():
    sizes = dict(SIZES)
    sizes.update(dict(sheets()))
    for n, name in enumerate(sorted(sizes)):
        r, g, b = colorsys.hsv_to_rgb((n * 0.137) % 1.0, 0.6, 0.8)
        w, h = sizes[name]
        with open(os.path.join(OUT, "unnamed", name + ".rsp"), "wb") as f:
            f.write(rsp(png(w, h, (int(r * 255), int(g * 255), int(b * 255)))))
    # format 0, one track, 96 ticks a beat: a tempo, then the end of the track a bar later
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x83\x00\xff\x2f\x00"
    with open(os.path.join(OUT, "0.mid"), "wb") as f:
        f.write(b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track)


if __name__ == "__main__":
    main()
