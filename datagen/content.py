"""Readable source of the game content. gen.py turns it into src/main/assets/**."""

# type: (shortRows index, width, height (logical px), intRows index or None, label def or None, kind)
# kind: 'sprite' = AnimationListener.create (has an animation template), 'plain' = createPlain (label only),
# 'logic' = createDefault. Taken from the creator switches of SpriteLoader/EventScheduler/GameTimers.
TYPES = {
    1: (47, 0, 0, None, None, 'logic'), 5: (50, 0, 0, None, None, 'logic'), 6: (52, 0, 0, None, None, 'logic'),
    7: (54, 0, 0, None, None, 'logic'), 8: (55, 0, 0, None, None, 'logic'),
    3: (48, 232, 33, 1, 26, 'plain'), 4: (49, 10, 11, 3, 27, 'plain'), 38: (85, 240, 150, 2, 29, 'plain'),
    39: (86, 240, 70, 1, 30, 'plain'), 41: (46, 8, 8, 7, 25, 'plain'), 48: (12, 19, 19, 3, 4, 'plain'),
    55: (26, 320, 50, 6, 13, 'plain'), 57: (10, 20, 20, 3, 3, 'plain'), 59: (24, 50, 50, 3, 12, 'plain'),
    71: (34, 250, 50, 1, 16, 'plain'), 73: (30, 240, 150, 2, 15, 'plain'), 75: (44, 10, 10, 3, 24, 'plain'),
    76: (23, 100, 100, 3, 11, 'plain'), 124: (4, 195, 45, 1, 1, 'plain'), 126: (3, 195, 49, 0, 0, 'plain'),
    9: (56, 32, 32, None, None, 'sprite'), 10: (57, 32, 32, None, None, 'sprite'),
    11: (58, 48, 16, None, None, 'sprite'), 12: (59, 16, 48, None, None, 'sprite'),
    13: (60, 16, 16, None, None, 'sprite'), 14: (61, 16, 16, None, None, 'sprite'),
    15: (62, 240, 36, 13, 28, 'sprite'), 16: (63, 8, 8, None, None, 'sprite'),
    17: (65, 16, 16, None, None, 'sprite'), 18: (66, 16, 16, None, None, 'sprite'),
    19: (67, 16, 16, None, None, 'sprite'), 20: (68, 16, 16, None, None, 'sprite'),
    21: (69, 16, 16, None, None, 'sprite'), 22: (70, 16, 16, None, None, 'sprite'),
    23: (71, 16, 16, None, None, 'sprite'), 24: (72, 16, 16, None, None, 'sprite'),
    25: (73, 16, 16, None, None, 'sprite'), 26: (74, 32, 16, None, None, 'sprite'),
    27: (75, 16, 32, None, None, 'sprite'), 28: (76, 32, 32, None, None, 'sprite'),
    29: (77, 16, 16, None, None, 'sprite'), 30: (78, 16, 16, None, None, 'sprite'),
    31: (79, 16, 16, None, None, 'sprite'), 32: (80, 16, 16, None, None, 'sprite'),
    33: (81, 16, 16, None, None, 'sprite'), 34: (82, 16, 16, None, None, 'sprite'),
    35: (83, 16, 32, None, None, 'sprite'), 36: (84, 32, 16, None, None, 'sprite'),
    37: (28, 240, 88, None, None, 'sprite'), 46: (38, 180, 44, 1, 20, 'sprite'),
    47: (27, 48, 48, 6, 14, 'sprite'), 49: (11, 20, 20, None, None, 'sprite'),
    50: (15, 167, 160, 4, 6, 'sprite'), 51: (36, 54, 24, 1, 18, 'sprite'), 52: (21, 84, 80, None, None, 'sprite'),
    53: (37, 118, 66, 1, 19, 'sprite'), 54: (39, 180, 44, 1, 21, 'sprite'), 56: (22, 48, 48, None, None, 'sprite'),
    58: (9, 10, 10, None, None, 'sprite'), 60: (20, 49, 22, 1, 10, 'sprite'), 61: (43, 28, 26, None, None, 'sprite'),
    62: (35, 54, 24, 1, 17, 'sprite'), 64: (45, 10, 10, None, None, 'sprite'), 65: (16, 167, 63, None, None, 'sprite'),
    67: (33, 53, 37, None, None, 'sprite'), 68: (32, 53, 60, None, None, 'sprite'),
    69: (31, 53, 37, None, None, 'sprite'), 70: (29, 53, 37, None, None, 'sprite'),
    72: (42, 46, 11, None, None, 'sprite'), 77: (25, 240, 400, None, None, 'sprite'),
    78: (40, 180, 44, 1, 22, 'sprite'), 80: (19, 184, 185, 5, 9, 'sprite'), 81: (18, 49, 22, 1, 8, 'sprite'),
    82: (17, 49, 22, 1, 7, 'sprite'), 84: (14, 232, 186, 1, 5, 'sprite'), 85: (102, 108, 29, 2, 32, 'sprite'),
    86: (103, 108, 29, 2, 33, 'sprite'), 87: (104, 24, 24, None, None, 'sprite'), 89: (8, 232, 226, 2, 2, 'sprite'),
    90: (97, 24, 24, None, None, 'sprite'), 91: (98, 94, 66, None, None, 'sprite'),
    92: (99, 94, 66, None, None, 'sprite'), 93: (100, 94, 66, None, None, 'sprite'),
    95: (101, 94, 66, 2, 31, 'sprite'), 96: (41, 180, 44, 1, 23, 'sprite'),
    107: (87, 14, 14, None, None, 'sprite'), 108: (88, 23, 23, None, None, 'sprite'),
    109: (89, 34, 34, None, None, 'sprite'), 110: (90, 19, 19, None, None, 'sprite'),
    111: (91, 31, 31, None, None, 'sprite'), 112: (92, 47, 47, None, None, 'sprite'),
    113: (93, 28, 28, None, None, 'sprite'), 114: (94, 47, 47, None, None, 'sprite'),
    115: (95, 71, 71, None, None, 'sprite'), 117: (5, 21, 12, None, None, 'sprite'),
    118: (6, 21, 12, None, None, 'sprite'), 119: (7, 207, 12, None, None, 'sprite'),
    120: (96, 206, 60, None, None, 'sprite'), 123: (13, 25, 25, None, None, 'sprite'),
    125: (2, 138, 32, None, None, 'sprite'), 127: (1, 72, 72, None, None, 'sprite'),
    128: (105, 27, 27, None, None, 'sprite'), 129: (0, 196, 46, None, None, 'sprite'),
}

# Extra groups a type belongs to (shortRows row = [type] + extra). Evidence: setSpriteDefaults gives
# group 40 overlay/marker/collision(2880)/effect, the layers PairStateTracker's ball-x-40 bounce reads;
# group 44 gives hazard, group 42 decor. Types 19,20,24,25,33,34 fill overlay/marker/hazard with their
# bonus (colour changers: 40 + 44); types 21,22,23,30,31 fill decor and their group-42 create case
# writes effectLayer, a group-40 layer (colour bricks: 40 + 42; 29 is the colour-1 brick that keeps
# the group default); the wall shapes 11,12,26,27,28,35,36 only bounce (40). fillLoadingBar walks group
# 103 for the loading-bar pieces 117/118. The 84-dialog buttons: 85 "do not show again" holds key
# group 88, 86 "continue" key group 83 (engine.md).
EXTRA_GROUPS = {19: [40, 44], 20: [40, 44], 24: [40, 44], 25: [40, 44], 33: [40, 44], 34: [40, 44],
                21: [40, 42], 22: [40, 42], 23: [40, 42], 29: [40, 42], 30: [40, 42], 31: [40, 42],
                11: [40], 12: [40], 26: [40], 27: [40], 28: [40], 35: [40], 36: [40],
                117: [103], 118: [103], 85: [88], 86: [83]}

# groupFlags bit 4: ids with a create case in SpriteLoader.setUpSprite; bit 8: per-frame step.
CREATE_CASES = [1, 4, 5, 6, 7, 8, 9, 15, 16, 32, 37, 39, 41, 42, 46, 48, 49, 53, 54, 56, 57, 59, 61, 65, 66,
                75, 76, 78, 84, 89, 96, 120, 123, 125, 126, 127, 128, 129]
STEP_GROUPS = [123]

# brick/gate types by the layer value the stage loaders write at a record position
GATE_BY_DECOR = {2880: 29, 5760: 23, 8640: 22, 11520: 21, 14400: 30, 17280: 31}
BRICK_BY_OVERLAY = {2880: 20, 5760: 25, 8640: 24, 11520: 19, 14400: 34, 17280: 33}

# Strings. Index -> text; every other index up to N_STRINGS-1 is "". The code sets them as label
# parameters: a button shows its caption in slot 0 (normal) or slot 1 (pressed) and clears the other
# slot with 41/42 (""); level buttons likewise with 43..46; the clock and counters show two-digit
# numbers 0..9 as the zero-padded pairs below (2/8 = "00", 28/29 = "01" ... 12/13 = "09"; 84 = "00",
# 93 = "01" ... 85 = "09").
N_STRINGS = 220
S = {
    2: "00", 8: "00", 28: "01", 29: "01", 26: "02", 27: "02", 24: "03", 25: "03", 22: "04", 23: "04",
    20: "05", 21: "05", 18: "06", 19: "06", 16: "07", 17: "07", 14: "08", 15: "08", 12: "09", 13: "09",
    84: "00", 93: "01", 92: "02", 91: "03", 90: "04", 89: "05", 88: "06", 87: "07", 86: "08", 85: "09",
    # help entries (showHelpEntries: an icon 67..70 and a type-73 text whose slot 0 is set from 30..33)
    30: "Pads steer the ball", 31: "Changers colour it", 32: "Break its colour", 33: "Beat the clock",
    # 36/38/37: the failed dialog (showFailDialog, slots 1/2/4 of the type-50 panel); the reset
    # panel (spawnResetPanel) sets no text, its question is the initial text of the same slots (142..144)
    36: "Level failed!", 38: "The ball broke", 37: "on the floor.",
    142: "Reset all progress?", 143: "Stars and levels", 144: "will be lost.",
    39: "Play", 40: "Play", 56: "Help", 57: "Help", 73: "Reset", 74: "Reset", 104: "Achievements", 105: "Achievements",
    41: "", 42: "", 43: "", 44: "", 45: "", 46: "",
    106: "Yes", 107: "No", 108: ":",
    183: "Invalid alignment", 184: "Invalid anchor", 185: "cannot load image",
    219: "https://example.org/more-games",
    # captions of the label definitions below (indices the code does not use)
    120: "COLOR BALL", 121: "Tap the pads to steer the ball", 122: "Loading...",
    127: "Sound", 128: "Want more games?", 129: "More games", 130: "Not now",
    131: "Retry", 132: "Menu", 133: "Next",
    135: "How to play", 136: ("Tap the left and right pads to move the ball. Break the bricks of the ball's "
                              "colour; colour changers give the ball their colour. Clear the bricks, then "
                              "bring the ball into the goal before the clock runs out. Tap to go back."),
    137: "Congratulations!", 138: "You finished all twenty levels. Thank you for playing!",
    139: "Stars", 141: "Results", 145: "Achievements", 146: "Level",
}

# Label definitions intTables[0..33]: (owner type, caption string index or None, caption font).
# The layout of the slots per owner is in gen.py (label_def).
LABELS = {
    0: (126, 120, 5), 1: (124, 121, 1), 2: (89, 145, 4), 3: (57, None, 1), 4: (48, None, 1),
    5: (84, 128, 4), 6: (50, None, 3), 7: (82, 131, 2), 8: (81, 132, 2), 9: (80, 141, 4),
    10: (60, 133, 2), 11: (76, None, 1), 12: (59, 127, 1), 13: (55, 139, 2), 14: (47, None, 3),
    15: (73, None, 7), 16: (71, 135, 4), 17: (62, 106, 2), 18: (51, 107, 2), 19: (53, 139, 2),
    20: (46, 39, 4), 21: (54, 56, 4), 22: (78, 73, 4), 23: (96, 104, 4), 24: (75, None, 1),
    25: (41, None, 1), 26: (3, 122, 3), 27: (4, 120, 5), 28: (15, 146, 2), 29: (38, 138, 2),
    30: (39, 137, 4), 31: (95, None, 1), 32: (85, 129, 2), 33: (86, 130, 2),
}

# 37 fonts: (size in logical px, RGB). 0..5 white 10/12/14/16/20 and yellow 26 (titles); 6..10 black
# 12/14/16/20/26 (help text on the white clear colour, shadows); 11 yellow 20 and 12 yellow 16 (pressed
# captions); the rest repeat sizes and colours.
WHITE, BLACK, YELLOW = (255, 255, 255), (20, 20, 20), (255, 230, 60)
FONTS = [(10, WHITE), (12, WHITE), (14, WHITE), (16, WHITE), (20, WHITE), (26, YELLOW),
         (12, BLACK), (14, BLACK), (16, BLACK), (20, BLACK), (26, BLACK), (20, YELLOW), (16, YELLOW)]
FONTS += [(12 + 2 * (i % 6), [WHITE, BLACK, YELLOW][i % 3]) for i in range(37 - len(FONTS))]

# Label box styles intRows[k] = [rgb, x, y, w, h] (logical px; DepthRule fills it behind the texts).
# Only the title (type 126, style 0) gets a box: the other styles belong to sprites that draw themselves.
STYLES = {0: [0x283C64, 0, 0, 195, 49], 1: [], 2: [], 3: [], 4: [], 5: [], 6: [], 7: [], 13: [], 47: []}

# Sound table rows: (type 1 effect / 2 music, file number, frequency Hz, length ms)
SOUNDS = [(1, 0, 660, 400), (1, 1, 880, 300), (1, 2, 520, 120), (1, 3, 600, 120), (1, 4, 700, 120),
          (1, 5, 800, 120), (1, 6, 1000, 80), (2, 7, 330, 2000), (1, 8, 440, 150), (1, 9, 990, 150)]
