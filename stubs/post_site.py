#!/usr/bin/env python3
"""Stand-in for the site that post links point at, which can't be had here; standard library only.

Usage: python3 stubs/post_site.py ROOT PORT

Each sub-folder of ROOT is a post at http://127.0.0.1:PORT/p/<folder>/. Its answer to ?__a=1 is
computed from the folder's files: images named WxH.jpg or WxH.png become display_resources (the
largest is display_url), and a file video.mp4 makes the post a video with it as video_url. Any other
/p/<folder>/<file> answers that file with its length, for GET and HEAD.
"""
import json
import mimetypes
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

ROOT, PORT = sys.argv[1], int(sys.argv[2])
IMAGE = re.compile(r"^(\d+)x(\d+)\.(jpg|png)$")


def media(folder, base):
    """The ?__a=1 answer for one post folder."""
    names = os.listdir(folder)
    images = sorted((int(m[1]) * int(m[2]), int(m[1]), int(m[2]), name)
                    for name in names if (m := IMAGE.match(name)))
    post = {"display_resources": [{"src": base + name, "config_width": w, "config_height": h}
                                  for _, w, h, name in images],
            "display_url": base + images[-1][3] if images else None,
            "is_video": "video.mp4" in names}
    if post["is_video"]:
        post["video_url"] = base + "video.mp4"
    return {"graphql": {"shortcode_media": post}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(True)

    def do_HEAD(self):
        self.answer(False)

    def answer(self, with_body):
        url = urlsplit(self.path)
        parts = url.path.split("/")
        if len(parts) != 4 or parts[1] != "p" or parts[2] in ("", ".", "..") or parts[3] in (".", ".."):
            return self.send_error(404)
        folder = os.path.join(ROOT, parts[2])
        if parts[3] == "" and url.query == "__a=1" and os.path.isdir(folder):
            base = f"http://{self.headers.get('Host', f'127.0.0.1:{PORT}')}/p/{parts[2]}/"
            data, kind = json.dumps(media(folder, base)).encode(), "application/json"
        elif parts[3] and os.path.isfile(os.path.join(folder, parts[3])):
            with open(os.path.join(folder, parts[3]), "rb") as f:
                data = f.read()
            kind = mimetypes.guess_type(parts[3])[0] or "application/octet-stream"
        else:
            return self.send_error(404)
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if with_body:
            self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
