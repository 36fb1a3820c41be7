#!/usr/bin/env python3
"""Writes src/main/assets/** from content.py and levelmap.py. Deterministic: rerun gives the same bytes.
Usage: python3 datagen/gen.py   (needs python3-pil and fonts-dejavu-core)"""
import io, math, os, struct, sys, textwrap, wave
sys.dont_write_bytecode = True
from PIL import Image, ImageDraw, ImageFont
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from content import *
from levelmap import LEVELS

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
FONT_FILE = '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'
SETS = [(480, 800, 0), (288, 480, 200), (192, 320, 400)]   # field size, image/font id base
N_ANIMS = 65
LOOKS = ['normal', 'pressed', 'locked', 'star', 'c1', 'c2', 'c3', 'c4', 'c5', 'c6']
COLOURS = {'pressed': (255, 140, 0), 'locked': (110, 110, 110), 'star': (255, 200, 0),
           'c1': (220, 40, 40), 'c2': (40, 170, 60), 'c3': (40, 90, 220), 'c4': (240, 210, 30),
           'c5': (160, 50, 190), 'c6': (30, 190, 200)}
ROUND = {16, 49, 58, 64, 87, 90, 107, 108, 109, 110, 111, 112, 113, 114, 115, 123, 128, 61}

def base_colour(t):
    if t in (46, 54, 78, 96, 60, 81, 82, 62, 51, 47): return (30, 80, 160)      # buttons
    if t in (15, 37, 50, 80, 84, 89, 65, 77, 120, 129, 125): return (40, 50, 70)  # panels, HUD
    if t == 16: return (25, 25, 25)                                              # ball
    if t == 49: return (95, 95, 95)                                              # star not earned (18 = gold)
    if t in (52, 53): return (255, 200, 0)                                       # star panels
    if t in (56,): return (90, 90, 100)                                          # pads
    if 9 <= t <= 36:
        return [(200, 80, 40), (60, 140, 90), (80, 80, 160), (150, 120, 60), (120, 60, 120), (70, 130, 150)][t % 6]
    h = (t * 37) % 360
    c = 0.6 * 200; x = c * (1 - abs((h / 60) % 2 - 1))
    r, g, b = [(c, x, 0), (x, c, 0), (0, c, x), (0, x, c), (x, 0, c), (c, 0, x)][int(h // 60) % 6]
    return (int(r) + 40, int(g) + 40, int(b) + 40)

def look_of_anim(n):
    if n in (14, 15, 64): return 'pressed'
    if n == 26: return 'locked'
    if n == 18: return 'star'
    if 1 <= n <= 6: return 'c%d' % n
    if 8 <= n <= 12: return 'c%d' % (n - 7)
    if 21 <= n <= 25: return 'c%d' % (n - 20)
    if 30 <= n <= 35: return 'c%d' % (n - 29)
    if 36 <= n <= 58: return 'c%d' % ((n - 36) % 6 + 1)
    return 'normal'

BUTTONS = {46, 54, 78, 96, 60, 81, 82, 62, 51, 85, 86, 47, 61, 56}

def looks_of(t, w, h):
    """The looks a template's image holds: buttons normal/pressed/locked, small objects every colour,
    panels one look."""
    if t in BUTTONS: return ['normal', 'pressed', 'locked']
    if w * h <= 48 * 48: return LOOKS
    return ['normal']

def pow2(n):
    p = 1
    while p < n: p *= 2
    return p

# ---------- binary writers (Palette.readTable layout) ----------
def t_short(a): return struct.pack('>h', len(a)) + b''.join(struct.pack('>h', v) for v in a)
def t_int(a): return struct.pack('>h', len(a)) + b''.join(struct.pack('>i', v) for v in a)
def t_nest(a, leaf, depth):
    if depth == 1: return leaf(a)
    return struct.pack('>h', len(a)) + b''.join(t_nest(x, leaf, depth - 1) for x in a)
def block(tables, leaf, depth):
    return struct.pack('>h', len(tables)) + b''.join(t_nest(t, leaf, depth) for t in tables)

def write(path, data):
    full = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f: f.write(data)

def png(img):
    b = io.BytesIO(); img.save(b, 'PNG', optimize=False); return b.getvalue()

def sc(v, fw): return int(round(v * fw / 240.0))

SPRITE_TYPES = sorted(t for t, v in TYPES.items() if v[5] == 'sprite')

# ---------- graphics per set ----------
def build_set(fw, fh, base):
    entityData, entityInfo, entityFrames, animDefs, animIdx = [], [], [], [], []
    for t in SPRITE_TYPES:
        _, w, h, _, _, _ = TYPES[t]
        pw, ph = max(1, sc(w, fw)), max(1, sc(h, fw))
        looks = looks_of(t, w, h)
        g = 1 if len(looks) == 1 else 2 if len(looks) <= 4 else 4
        P, Q = pow2(pw), pow2(ph)                # cells are power-of-two sized, the shape fills pw x ph
        W, H = P * g, Q * g
        img = Image.new('RGBA', (W, H), (0, 0, 0, 0))
        d = ImageDraw.Draw(img)
        first = len(entityData)
        for k, lk in enumerate(looks):
            cx, cy = (k % g) * P, (k // g) * Q
            col = base_colour(t) if lk == 'normal' else COLOURS[lk]
            box = [cx, cy, cx + pw - 1, cy + ph - 1]
            (d.ellipse if t in ROUND else d.rectangle)(box, fill=col + (255,))
            if t == 37:                          # the header banner (menu, level select, help) carries the title
                for txt, size, rgb, y in ((STRS[120], 26, (255, 230, 60), 16), (STRS[121], 12, (255, 255, 255), 52)):
                    f = ImageFont.truetype(FONT_FILE, max(6, sc(size, fw)))
                    d.text((cx + (pw - f.getlength(txt)) / 2, cy + sc(y, fw)), txt, font=f, fill=rgb + (255,))
            entityData.append([base + t, pw, ph, 0, 0, 0, 0])
            entityInfo.append([0])
            x0, y0 = 512 * cx // W, 512 * cy // H
            entityFrames.append([[x0, y0, x0 + 512 * pw // W, y0 + 512 * ph // H]])
        write('images/%d.png' % (base + t), png(img))
        for n in range(N_ANIMS):
            lk = look_of_anim(n)
            k = looks.index(lk) if lk in looks else 0
            animDefs.append([(n << 16) | t, 2, 100])
            animIdx.append([first + k])
    # fonts: power-of-two atlases; positions and sizes are multiples of W/512 (H/512) when the atlas
    # is wider (higher) than 512, so the 1/512 texture units are exact
    offsets, glyphs = [], []
    chars = [chr(c) for c in range(33, 127)]
    for f, (size, rgb) in enumerate(FONTS):
        px = max(6, sc(size, fw))
        font = ImageFont.truetype(FONT_FILE, px)
        asc, desc = font.getmetrics()
        lineh = asc + desc
        cw0 = max(font.getbbox(c)[2] for c in chars) + 2
        cols = max(1, min(16, 512 // cw0))
        rows = (len(chars) + cols - 1) // cols
        sx = sy = 1
        while True:
            cw = -(-cw0 // sx) * sx; lh = -(-lineh // sy) * sy
            W, H = pow2(cw * cols), pow2(lh * rows)
            if max(1, W // 512) == sx and max(1, H // 512) == sy: break
            sx, sy = max(1, W // 512), max(1, H // 512)
        atlas = Image.new('RGBA', (W, H), (0, 0, 0, 0))
        d = ImageDraw.Draw(atlas)
        gl = []
        for i, c in enumerate(chars):
            x, y = (i % cols) * cw, (i // cols) * lh
            d.text((x, y), c, font=font, fill=rgb + (255,))
            adv = int(round(font.getlength(c)))
            gw = -(-max(1, font.getbbox(c)[2]) // sx) * sx
            gl.append([ord(c), adv, 0, gw, lh, 0, 512 * x // W, 512 * y // H, 512 * gw // W, 512 * lh // H])
        write('fonts/%d.png' % (base + f), png(atlas))
        space = int(round(font.getlength(' ')))
        offsets.append([base + f, space, space * 4, lineh])
        glyphs.append(gl)
    # tile sheets: 0 = GridMenu 3x3 panel pieces, 1..4 = single-tile backgrounds (quads in 1/512 units)
    meta, tileIdx, frameTables, frameRefs, quads = [], [], [], [], []
    t16 = sc(16, fw); W = pow2(3 * t16)
    img = Image.new('RGBA', (W, W), (0, 0, 0, 0)); d = ImageDraw.Draw(img)
    q = []
    for k in range(9):
        x, y = (k % 3) * t16, (k // 3) * t16
        d.rectangle([x, y, x + t16 - 1, y + t16 - 1], fill=((20, 30, 60) if k != 4 else (40, 60, 110)) + (255,))
        q.append([512 * x // W, 512 * y // W, 512 * t16 // W, 512 * t16 // W])
    write('images/%d.png' % (base + 130), png(img))
    meta.append([3, 3, t16, t16, 1, 1, t16, t16, 0, 0]); tileIdx.append([0] * 9)
    frameTables.append([[k + 1] for k in range(9)]); frameRefs.append([0, 9, base + 130]); quads.append(q)
    t32 = sc(32, fw); W = pow2(t32)
    for s, col in enumerate([(20, 24, 40), (15, 40, 30), (40, 20, 30), (50, 40, 10)]):
        img = Image.new('RGBA', (W, W), col + (255,))
        write('images/%d.png' % (base + 131 + s), png(img))
        meta.append([14, 9, t32, t32, 1, 1, t32, t32, 0, 0]); tileIdx.append([0])
        frameTables.append([[1]] * 9); frameRefs.append([0, 1, base + 131 + s]); quads.append([[0, 0, 512 * t32 // W, 512 * t32 // W]])
    return dict(entityData=entityData, entityInfo=entityInfo, entityFrames=entityFrames, animDefs=animDefs,
                animIdx=animIdx, offsets=offsets, glyphs=glyphs, meta=meta, tileIdx=tileIdx,
                frameTables=frameTables, frameRefs=frameRefs, quads=quads)

# ---------- labels ----------
LINE_BASE = [150]   # strings 150..182 hold the wrapped lines of the text blocks
STRS = [S.get(i, '') for i in range(N_STRINGS)]
RING = [(3, 3), (3, 1), (3, 5), (1, 3), (5, 3), (1, 1), (5, 1), (1, 5), (5, 5)]   # slot k -> (x, y) in sixths
C, L_, R_, T_ = 1 | 2, 4 | 2, 8 | 2, 1 | 16          # anchors: centre, left, right, top-centre

def label_def(owner, cap, capfont):
    """Rows 0..8 are the parameter slots, later rows fixed texts. A slot pair the code always sets to
    the same text is drawn as shadow (black, first row) and text (second row) at one place."""
    _, w, h, _, _, _ = TYPES[owner]
    cx, cy = w // 2, h // 2
    slots = {}
    fixed = []
    if owner in (46, 54, 78, 96):                 # menu buttons: caption normal (0) / pressed (1)
        slots[0] = [4, cx, cy, C, cap]; slots[1] = [11, cx, cy, C, -1]; cap = None
    elif owner == 47:                             # level button: number normal (0, 1) / pressed (2, 3)
        slots[0] = [8, cx + 1, cy + 1, C, -1]; slots[1] = [3, cx, cy, C, -1]
        slots[2] = [8, cx + 1, cy + 1, C, -1]; slots[3] = [12, cx, cy, C, -1]
    elif owner == 15:                             # HUD: level (3, 5), minutes (2, 8), seconds (0, 6)
        slots[3] = [6, 61, cy + 1, L_, -1]; slots[5] = [2, 60, cy, L_, -1]
        slots[2] = [6, 199, cy + 1, R_, -1]; slots[8] = [2, 198, cy, R_, -1]
        slots[0] = [6, 207, cy + 1, L_, -1]; slots[6] = [2, 206, cy, L_, -1]
        fixed = [[capfont, 8, cy, L_, cap, 0], [2, 202, cy, C, 108, 0]]; cap = None
    elif owner == 50:                             # reset panel: question in slots 1, 2, 4
        for k in range(9): slots[k] = [2, cx, 24 + 16 * k, T_, {1: 142, 2: 143, 4: 144}.get(k, -1)]
    elif owner == 53:                             # main-menu star total (slot 1) under the caption
        slots[1] = [4, cx, 42, C, -1]
    elif owner == 55:                             # level-select star total: slots 0/3 shadow + text, caption after it
        slots[0] = [9, cx - 3, cy + 1, R_, -1]; slots[3] = [4, cx - 4, cy, R_, -1]
        fixed = [[capfont, cx + 4, cy, L_, cap, 0]]; cap = None
    elif owner == 73:                             # help entry: slot 0 beside its icon (showHelpEntries)
        slots[0] = [2, 0, 18, L_, -1]
    elif h >= 100 and owner not in (73, 38):      # other panels: caption on top, slots listed below
        for k in range(9): slots[k] = [2, cx, 26 + 16 * k, T_, -1]
    for k in range(9):
        if k not in slots:
            gx, gy = RING[k]
            slots[k] = [1 if k else 2, w * gx // 6, h * gy // 6, C, -1]
    rows = [slots[k] + [0] for k in range(9)] + fixed
    if cap is not None:
        if owner in (73, 38):                            # text blocks: one row per wrapped line
            for i, line in enumerate(textwrap.wrap(STRS[cap], 30)):
                idx = LINE_BASE[0]; LINE_BASE[0] += 1; assert idx < 183
                STRS[idx] = line
                rows.append([capfont, cx, 4 + i * 17, T_, idx, 0])
        elif h >= 60:
            rows.append([capfont, cx, 4, T_, cap, 0])      # panels: caption at the top
        else:
            rows.append([capfont, cx, cy, C, cap, 0])
    return rows

# ---------- scenes ----------
def r0(t): return [0, t, 0]
def r2(t, x, y, z=1, flag=0, bonus=0): return [2, t, x, y, z, flag, bonus]
def r3(t, x, y, z=1, flag=0, anim=0, bonus=0): return [3, t, x, y, z, flag, anim, bonus]

def level_records(row):
    """Records of level scene row. Positions the stage loader writes layer values to get the colour
    brick (decor) or colour changer (overlay/marker/hazard) that carries those values (bonus 0); the
    HUD goes where the loader sets intTables[28]. The first free positions take the pause catcher 7,
    the level controller 8, the ball 16, the goal 9 (opens when no colour brick is left) and the sound
    holder 59, then the hazards 32, the extra bricks and changers, then the walls.
    Layout (logical px): walls all round (ceiling y 36, floor y 300, sides x 0 and 224); six columns
    of 16-px pieces at x = 24 + 32 k; column 3 holds the goal (top), the ball and a floor piece at
    y 200; every other used column holds a stack of at most five bricks of one colour hanging from
    the ceiling and a changer of that colour at y 200, so the ball bouncing in a column recolours at
    the bottom and breaks the stack from below; the player steers it between columns below the
    stacks. Hazards lie under the columns on the floor: a ball that leaves the columns falls on them.
    A level without loader bricks gets 1 + (level - 1) // 5 colour-1 bricks in the goal column."""
    L = LEVELS[row]
    n = max([L['hi'] + 1, L['hud'] + 1] + [p + 1 for p in L['decor']] + [p + 1 for p in L['brick']])
    lv = row - 4
    recs = {L['hud']: r3(15, 0, 0, 5)}
    col_x = lambda k: 24 + 32 * k
    # colour columns: loader bricks grouped by colour, at most five a column
    gates = sorted(L['decor'].items())
    by_colour = {}
    for p, v in gates: by_colour.setdefault(v // 2880, []).append(p)
    columns = []                                  # (colour, [positions])
    for c in sorted(by_colour):
        ps = by_colour[c]
        for i in range(0, len(ps), 5): columns.append((c, ps[i:i + 5]))
    free_cols = [0, 1, 2, 4, 5]
    assert len(columns) <= len(free_cols)
    col_of = {}
    for (c, ps), k in zip(columns, free_cols):
        for i, p in enumerate(ps): recs[p] = r3(GATE_BY_DECOR[c * 2880], col_x(k), 52 + 16 * i, 1, 0, c)
        col_of.setdefault(c, []).append(k)
    spare_cols = free_cols[len(columns):]
    # changers: a loader changer goes under a column of its colour that has none yet, else into a
    # spare column, else below the columns; columns still without a changer get one (bonus 1)
    need = [(c, k) for c in col_of for k in col_of[c]]
    extra = []
    for p, v in sorted(L['brick'].items()):
        c = v // 2880
        slot = next((ck for ck in need if ck[0] == c), None)
        if slot: need.remove(slot); recs[p] = r3(BRICK_BY_OVERLAY[v], col_x(slot[1]), 200, 1, 0, c)
        elif spare_cols: recs[p] = r3(BRICK_BY_OVERLAY[v], col_x(spare_cols.pop(0)), 200, 1, 0, c)
        else: recs[p] = r3(BRICK_BY_OVERLAY[v], col_x(len(extra)), 240, 1, 0, c); extra.append(p)
    free = [p for p in range(n) if p not in recs]
    items = [r0(7), r0(8), r3(16, 124, 180, 2), r3(9, 112, 52, 1), r2(59, 0, 0, 0)]
    items += [r3(32, col_x(k), 276, 1) for k in range(6)]
    items += [r3(BRICK_BY_OVERLAY[c * 2880], col_x(k), 200, 1, 0, c, 1) for c, k in need]
    if not gates:
        items += [r3(29, 112, 100 + 16 * i, 1, 0, 1, 1) for i in range(min(4, 1 + (lv - 1) // 5))]
    walls = ([r3(11, 48 * i, 36, 1) for i in range(5)] + [r3(11, 48 * i, 300, 1) for i in range(5)]
             + [r3(12, x, 52 + 48 * i, 1) for x in (0, 224) for i in range(5)] + [r3(26, 112, 200, 1)])
    assert len(items) <= len(free)
    tail = []
    for i, p in enumerate(free):
        recs[p] = items[i] if i < len(items) else walls[(i - len(items)) % len(walls)]
    placed = len(free) - len(items)
    if placed < len(walls): tail = walls[placed:]
    return [recs[p] for p in range(n)] + tail

def scene(recs):
    out = [len(recs)]
    for r in recs: out += r
    return out

def scenes():
    S_ = [None] * 26
    S_[0] = scene([r0(1), r2(3, 4, 100)])                                # loading: bar controller + text (above the 120 panel)
    S_[1] = scene([r2(4, 245, 245)])                                     # splash 500x500, title label sd27
    S_[2] = scene([r0(5), r2(59, 0, 0, 0)])                              # main menu (the banner shows the title)
    S_[3] = scene([r0(6), r2(59, 0, 0, 0)])                              # level select
    S_[4] = scene([r0(7)])  # help: the type-7 create (help mode) builds cover, title and entries
    for row in range(5, 25): S_[row] = scene(level_records(row))
    S_[25] = scene([r0(7), r2(38, 0, 160, 1, 0, 0), r2(39, 0, 60, 1, 0, 0), r2(59, 0, 0, 0)])  # ending
    return S_

def bg_sheet(s):
    # background sheet of scene s (Backgrounds.getBackground): 1 menus, 2/3 levels, 4 ending
    return 1 if s < 5 else 4 if s == 25 else 2 + (s % 2)

def main():
    # strings.bin
    intTables = [[] for _ in range(57)]
    for k, (owner, cap, cf) in sorted(LABELS.items()): intTables[k] = label_def(owner, cap, cf)
    strs = STRS
    body = struct.pack('>h', len(strs)) + t_bytes(b'UTF-8')
    for s in strs: body += t_bytes(s.encode('utf-8'))
    write('data/strings.bin', bytes(25) + body)
    # levels.bin
    sc_ = scenes()
    write('data/levels.bin', block(sc_, t_short, 1))
    # data.bin
    shortRows = [[] for _ in range(107)]
    for t, v in TYPES.items(): shortRows[v[0]] = [t] + EXTRA_GROUPS.get(t, [])
    intRows = [[] for _ in range(53)]
    for k, st in STYLES.items(): intRows[k] = st
    flags = [2] * 130
    for g in CREATE_CASES: flags[g] |= 4
    for g in STEP_GROUPS: flags[g] |= 8
    intRows[52] = flags
    sets = [build_set(fw, fh, base) for fw, fh, base in SETS]
    intTables[34] = [[i] for i in range(N_STRINGS)]
    for si, (o, a, m, r, dur) in enumerate([(37, 40, 48, 47, 46), (38, 42, 51, 50, 49), (39, 44, 54, 53, 52)]):
        st = sets[si]
        intTables[o] = st['offsets']; intTables[a] = st['entityInfo']; intTables[a + 1] = st['animDefs']
        intTables[m] = st['meta']; intTables[r] = st['frameRefs']; intTables[dur] = st['tileIdx']
    intTables[55] = [[480, 800, 0], [288, 480, 0], [192, 320, 0]]
    intTables[56] = [[typ, fno, 0, 0, ms * 2 * 22050 // 1000] for typ, fno, fr, ms in SOUNDS]
    intTableSets = [[] for _ in range(9)]
    for si in range(3):
        intTableSets[2 * si] = [[[bg_sheet(s)], [1]] if s in (1, 2, 3, 25) else [] for s in range(26)]; intTableSets[2 * si + 1] = sets[si]['glyphs']; intTableSets[6 + si] = sets[si]['frameTables']
    shortTables = [[] for _ in range(7)]
    for si in range(3):
        shortTables[2 * si] = sets[si]['animIdx']; shortTables[2 * si + 1] = sets[si]['entityData']
    shortTables[6] = [[t, TYPES[t][1], TYPES[t][2]] for t in SPRITE_TYPES]
    shortTableSets = [[] for _ in range(6)]
    for si in range(3):
        shortTableSets[si] = sets[si]['entityFrames']; shortTableSets[3 + si] = sets[si]['quads']
    data = (block(shortRows, t_short, 1) + block(intRows, t_int, 1) + block(intTables, t_int, 2)
            + block(intTableSets, t_int, 3) + block(shortTables, t_short, 2) + block(shortTableSets, t_short, 3))
    write('data/data.bin', data)
    # sounds: 16-bit mono PCM WAV, 22050 Hz
    for typ, fno, fr, ms in SOUNDS:
        n = 22050 * ms // 1000
        b = io.BytesIO()
        w = wave.open(b, 'wb'); w.setnchannels(1); w.setsampwidth(2); w.setframerate(22050)
        fade = 200
        frames = b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * fr * i / 22050.0)
                                               * min(1.0, i / fade, (n - 1 - i) / fade))) for i in range(n))
        w.writeframes(frames); w.close()
        write('sounds/%d.bin' % fno, b.getvalue())

def t_bytes(b): return struct.pack('>h', len(b)) + b

if __name__ == '__main__':
    main()
