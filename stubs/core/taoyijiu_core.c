/*
 * taoyijiu_core.c - a plain stand-in for the app's native input core.
 *
 * The real input engine (libtaoyijiu_android) is not in this repository. This file
 * is a small table-driven replacement that exports the same UniFFI C ABI the Kotlin
 * bindings in src/main/java/uniffi/taoyijiu_android bind through JNA, so the build,
 * the tests and the app can start and type with it. Everything it answers is
 * computed from its input and from the data pack (src/main/assets/taoyijiu, copied
 * by the app to files/data): schemas/<id>.txt code tables, themes/<id>.txt palettes,
 * shuangpin.txt layouts and s2t.txt simplified-to-traditional pairs.
 *
 * Build:  gcc -shared -fPIC -O2 -o libtaoyijiu_android.so stubs/core/taoyijiu_core.c
 *
 * Wire format inside RustBuffers is UniFFI's: big-endian int32, 1-byte booleans,
 * length-prefixed UTF-8 strings inside records, raw UTF-8 for a lone string.
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include <ctype.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define EXPORT __attribute__((visibility("default")))
#define PAGE 5          /* candidates per page in a UiFrame */
#define MAX_WINDOW 100  /* largest slice candidates() hands out */
#define MAX_CODE 4      /* keys in a code */

/* ---------------------------------------------------------------- ABI types */

typedef struct { int64_t capacity; int64_t len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

typedef struct {
    void (*free)(uint64_t handle);
    uint64_t (*clone)(uint64_t handle);
    void (*on_candidates)(uint64_t h, RustBuffer frame, void *out, RustCallStatus *st);
    void (*on_hide_candidates)(uint64_t h, void *out, RustCallStatus *st);
    void (*on_status)(uint64_t h, RustBuffer status, void *out, RustCallStatus *st);
    void (*on_toast)(uint64_t h, RustBuffer text, void *out, RustCallStatus *st);
} SinkVTable;

static const SinkVTable *volatile g_vt;   /* kept alive by the Kotlin side */

/* ------------------------------------------------------------------ logging */

static int g_log_level = 2;  /* 1 error .. 5 trace */
static const char *const LEVELS[] = { "error", "warn", "info", "debug", "trace" };

static void logmsg(int level, const char *fmt, ...)
{
    if (level > g_log_level) return;
    va_list ap;
    va_start(ap, fmt);
    fprintf(stderr, "[taoyijiu-stub] %s: ", LEVELS[level - 1]);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    va_end(ap);
}
#define LOG_E(...) logmsg(1, __VA_ARGS__)
#define LOG_W(...) logmsg(2, __VA_ARGS__)
#define LOG_I(...) logmsg(3, __VA_ARGS__)
#define LOG_D(...) logmsg(4, __VA_ARGS__)

/* -------------------------------------------------------------- small utils */

static void *xrealloc(void *p, size_t n)
{
    p = realloc(p, n ? n : 1);
    if (!p) { LOG_E("out of memory"); abort(); }
    return p;
}
#define PUSH(arr, n, val) do { (arr) = xrealloc((arr), ((n) + 1) * sizeof *(arr)); \
                               (arr)[(n)++] = (val); } while (0)

static char *xstrdup(const char *s) { char *d = strdup(s); if (!d) abort(); return d; }

static char *fmt(const char *f, ...)
{
    char *s = NULL;
    va_list ap;
    va_start(ap, f);
    if (vasprintf(&s, f, ap) < 0) abort();
    va_end(ap);
    return s;
}

/* byte length of the UTF-8 character starting at s (1 for a stray byte) */
static int u8len(const char *s)
{
    unsigned char b = (unsigned char)*s;
    int n = b < 0x80 ? 1 : (b >> 5) == 6 ? 2 : (b >> 4) == 14 ? 3 : (b >> 3) == 30 ? 4 : 1;
    for (int i = 1; i < n; i++) if (!s[i]) return i;
    return n;
}

static void u8put(char *out, unsigned cp)
{
    if (cp < 0x80) { out[0] = (char)cp; out[1] = 0; }
    else if (cp < 0x800) { out[0] = (char)(0xC0 | cp >> 6); out[1] = (char)(0x80 | (cp & 63)); out[2] = 0; }
    else { out[0] = (char)(0xE0 | cp >> 12); out[1] = (char)(0x80 | ((cp >> 6) & 63));
           out[2] = (char)(0x80 | (cp & 63)); out[3] = 0; }
}

/* ------------------------------------------------------------- RustBuffers */

typedef struct { uint8_t *p; size_t n, cap; } W;   /* growable write buffer */

static void w_put(W *w, const void *s, size_t k)
{
    if (!k) return;
    if (w->n + k > w->cap) {
        size_t c = w->cap ? w->cap : 64;
        while (c < w->n + k) c *= 2;
        w->p = xrealloc(w->p, c);
        w->cap = c;
    }
    memcpy(w->p + w->n, s, k);
    w->n += k;
}
static void w_u8(W *w, int v) { uint8_t b = (uint8_t)v; w_put(w, &b, 1); }
static void w_i32(W *w, int32_t v)
{
    uint32_t u = (uint32_t)v;
    uint8_t b[4] = { u >> 24, u >> 16, u >> 8, u };
    w_put(w, b, 4);
}
static void w_str(W *w, const char *s) { size_t k = strlen(s); w_i32(w, (int32_t)k); w_put(w, s, k); }

static RustBuffer w_done(W *w)
{
    if (!w->p) { w->p = xrealloc(NULL, 1); w->cap = 1; }
    return (RustBuffer){ (int64_t)w->cap, (int64_t)w->n, w->p };
}

static RustBuffer rb_raw(const char *s) { W w = {0}; w_put(&w, s, strlen(s)); return w_done(&w); }

/* takes ownership of an argument buffer holding a lone string */
static char *rb_take_str(RustBuffer b)
{
    size_t n = b.data && b.len > 0 ? (size_t)b.len : 0;
    char *s = xrealloc(NULL, n + 1);
    if (n) memcpy(s, b.data, n);
    s[n] = 0;
    free(b.data);
    return s;
}

typedef struct { const uint8_t *p; size_t n, i; int bad; } R;   /* reader */

static int32_t r_i32(R *r)
{
    if (r->bad || r->i + 4 > r->n) { r->bad = 1; return 0; }
    const uint8_t *b = r->p + r->i;
    r->i += 4;
    return (int32_t)((uint32_t)b[0] << 24 | (uint32_t)b[1] << 16 | (uint32_t)b[2] << 8 | b[3]);
}
static char *r_str(R *r)
{
    int32_t k = r_i32(r);
    if (r->bad || k < 0 || r->i + (size_t)k > r->n) { r->bad = 1; return NULL; }
    char *s = strndup((const char *)r->p + r->i, (size_t)k);
    r->i += (size_t)k;
    return s;
}

static void set_err(RustCallStatus *st, char *msg /* owned */)
{
    LOG_W("%s", msg);
    if (st) { st->code = 2; st->error_buf = rb_raw(msg); }
    free(msg);
}

/* ---------------------------------------------------------------- data pack */

typedef struct { char *code, *word; } Entry;
typedef struct { char *id, *name, *icon; Entry *e; int n; } Schema;
typedef struct { char *name; int32_t argb; } Color;
typedef struct { char *id, *name; Color *c[2]; int nc[2]; } Theme;   /* [0] light, [1] dark */
typedef struct { char *id, *name; } Layout;
typedef struct { char s[8], t[8]; } Pair;
typedef struct {
    Schema *sch; int nsch;
    Theme *th; int nth;
    Layout *lay; int nlay;
    Pair *s2t; int ns2t; int has_s2t;
} Data;

static char *read_file(const char *path)
{
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    W w = {0};
    char buf[4096];
    size_t k;
    while ((k = fread(buf, 1, sizeof buf, f)) > 0) w_put(&w, buf, k);
    fclose(f);
    w_u8(&w, 0);
    return (char *)w.p;
}

/* next non-empty, non-comment line with trailing \r / blanks removed; NULL at end */
static char *next_line(char **cur)
{
    char *s;
    while ((s = strsep(cur, "\n"))) {
        size_t n = strlen(s);
        while (n && (s[n - 1] == '\r' || s[n - 1] == ' ')) s[--n] = 0;
        if (n && s[0] != '#') return s;
    }
    return NULL;
}

static int cmp_str(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }

/* ids (file names without .txt) of the .txt files in dir, sorted */
static int list_ids(const char *dir, char ***out)
{
    char **ids = NULL;
    int n = 0;
    DIR *d = opendir(dir);
    struct dirent *e;
    while (d && (e = readdir(d))) {
        size_t k = strlen(e->d_name);
        if (k > 4 && !strcmp(e->d_name + k - 4, ".txt") && e->d_name[0] != '.')
            PUSH(ids, n, strndup(e->d_name, k - 4));
    }
    if (d) closedir(d);
    if (n) qsort(ids, (size_t)n, sizeof *ids, cmp_str);
    *out = ids;
    return n;
}

static int valid_code(const char *c)
{
    size_t n = strlen(c);
    if (!n || n > MAX_CODE) return 0;
    for (; *c; c++) if (*c < 'a' || *c > 'z') return 0;
    return 1;
}

static void load_schema(const char *path, const char *id, void *item)
{
    Schema *s = item;
    memset(s, 0, sizeof *s);
    s->id = xstrdup(id);
    char *text = read_file(path), *cur = text, *line;
    while (text && (line = next_line(&cur))) {
        char *tab = strchr(line, '\t');
        if (tab) {
            *tab = 0;
            if (valid_code(line) && tab[1]) {
                Entry e = { xstrdup(line), xstrdup(tab + 1) };
                PUSH(s->e, s->n, e);
            } else LOG_D("%s: skipped line with code '%s'", path, line);
        } else if (!strncmp(line, "name=", 5) && !s->name) s->name = xstrdup(line + 5);
        else if (!strncmp(line, "icon=", 5) && !s->icon) s->icon = xstrdup(line + 5);
    }
    free(text);
    if (!s->name) s->name = xstrdup(id);
    if (!s->icon) s->icon = strndup(s->name, (size_t)u8len(s->name));
}

static int32_t parse_argb(const char *v)
{
    if (*v == '#') v++;
    uint32_t x = (uint32_t)strtoul(v, NULL, 16);
    if (strlen(v) <= 6) x |= 0xFF000000u;
    return (int32_t)x;
}

static void load_theme(const char *path, const char *id, void *item)
{
    Theme *t = item;
    memset(t, 0, sizeof *t);
    t->id = xstrdup(id);
    char *text = read_file(path), *cur = text, *line;
    while (text && (line = next_line(&cur))) {
        char *eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        int dark = !strncmp(line, "dark.", 5);
        if (!strcmp(line, "name")) { if (!t->name) t->name = xstrdup(eq + 1); }
        else if (dark || !strncmp(line, "light.", 6)) {
            Color c = { xstrdup(line + (dark ? 5 : 6)), parse_argb(eq + 1) };
            PUSH(t->c[dark], t->nc[dark], c);
        }
    }
    free(text);
    if (!t->name) t->name = xstrdup(id);
}

typedef void (*LoadFn)(const char *path, const char *id, void *item);

/* loads every dir/sub/<id>.txt, sorted by id, into a new array of *n items of size sz */
static void *load_all(const char *dir, const char *sub, size_t sz, LoadFn load, int *n)
{
    char **ids, *d = fmt("%s/%s", dir, sub);
    *n = list_ids(d, &ids);
    char *arr = xrealloc(NULL, (size_t)*n * sz);
    for (int i = 0; i < *n; i++) {
        char *path = fmt("%s/%s.txt", d, ids[i]);
        load(path, ids[i], arr + (size_t)i * sz);
        free(path); free(ids[i]);
    }
    free(ids); free(d);
    return arr;
}

static void load_data(const char *dir, Data *d)
{
    memset(d, 0, sizeof *d);
    char *path, *text, *cur, *line;
    d->sch = load_all(dir, "schemas", sizeof *d->sch, load_schema, &d->nsch);
    d->th = load_all(dir, "themes", sizeof *d->th, load_theme, &d->nth);

    path = fmt("%s/shuangpin.txt", dir);
    text = read_file(path); cur = text;
    while (text && (line = next_line(&cur))) {
        char *tab = strchr(line, '\t');
        if (!tab) continue;
        *tab = 0;
        Layout l = { xstrdup(line), xstrdup(tab + 1) };
        PUSH(d->lay, d->nlay, l);
    }
    free(text); free(path);

    path = fmt("%s/s2t.txt", dir);
    text = read_file(path); cur = text;
    d->has_s2t = text != NULL;
    while (text && (line = next_line(&cur))) {
        char *tab = strchr(line, '\t');
        if (!tab || tab == line || !tab[1]) continue;
        *tab = 0;
        Pair p;
        int a = u8len(line), b = u8len(tab + 1);
        memcpy(p.s, line, (size_t)a); p.s[a] = 0;
        memcpy(p.t, tab + 1, (size_t)b); p.t[b] = 0;
        PUSH(d->s2t, d->ns2t, p);
    }
    free(text); free(path);
    LOG_I("data %s: %d schemas, %d themes, %d layouts, %d s2t pairs",
          dir, d->nsch, d->nth, d->nlay, d->ns2t);
}

static void free_data(Data *d)
{
    for (int i = 0; i < d->nsch; i++) {
        Schema *s = &d->sch[i];
        for (int j = 0; j < s->n; j++) { free(s->e[j].code); free(s->e[j].word); }
        free(s->e); free(s->id); free(s->name); free(s->icon);
    }
    for (int i = 0; i < d->nth; i++) {
        for (int m = 0; m < 2; m++) {
            for (int j = 0; j < d->th[i].nc[m]; j++) free(d->th[i].c[m][j].name);
            free(d->th[i].c[m]);
        }
        free(d->th[i].id); free(d->th[i].name);
    }
    for (int i = 0; i < d->nlay; i++) { free(d->lay[i].id); free(d->lay[i].name); }
    free(d->sch); free(d->th); free(d->lay); free(d->s2t);
    memset(d, 0, sizeof *d);
}

/* index of the entry with this id in an array of Schema, Theme or Layout (each starts
 * with its char *id), or -1 */
static int find_id(const void *arr, int n, size_t size, const char *want)
{
    for (int i = 0; i < n; i++)
        if (!strcmp(*(char *const *)((const char *)arr + (size_t)i * size), want)) return i;
    return -1;
}
#define FIND(arr, n, want) find_id((arr), (n), sizeof *(arr), (want))

/* --------------------------------------------------------------------- core */

typedef struct {
    pthread_mutex_t mu;
    int64_t refs;
    uint64_t sink;
    char *dir, *fallback;
    Data d;
    int sch, th, lay;                 /* active indexes, -1 for none */
    int chinese, fullw, punct, s2t, t9;
    char style[8];                    /* system | light | dark */
    char code[MAX_CODE + 1];
    int ncode;
    int *cand, ncand, sel;            /* candidate entry indexes into the active schema */
    uint8_t *last_status; size_t last_status_n;
} Core;

static const char *icon(Core *c) { return c->sch >= 0 ? c->d.sch[c->sch].icon : "中"; }

/* simplified -> traditional, char by char, when s2t is on; result is malloc'd */
static char *conv(Core *c, const char *s)
{
    if (!c->s2t || !c->d.ns2t) return xstrdup(s);
    W w = {0};
    while (*s) {
        int k = u8len(s);
        const char *t = NULL;
        for (int i = 0; i < c->d.ns2t && !t; i++)
            if ((int)strlen(c->d.s2t[i].s) == k && !memcmp(c->d.s2t[i].s, s, (size_t)k)) t = c->d.s2t[i].t;
        if (t) w_put(&w, t, strlen(t)); else w_put(&w, s, (size_t)k);
        s += k;
    }
    w_u8(&w, 0);
    return (char *)w.p;
}

static void sink_call(Core *c, int which, RustBuffer b)
{
    const SinkVTable *vt = g_vt;
    static const char *const names[] = { "on_candidates", "on_hide_candidates", "on_status", "on_toast" };
    if (!vt) { LOG_W("%s dropped: no EventSink vtable registered", names[which]); free(b.data); return; }
    RustCallStatus st = {0};
    uint64_t ret = 0;
    LOG_D("-> %s", names[which]);
    switch (which) {
    case 0: vt->on_candidates(c->sink, b, &ret, &st); break;
    case 1: vt->on_hide_candidates(c->sink, &ret, &st); break;
    case 2: vt->on_status(c->sink, b, &ret, &st); break;
    default: vt->on_toast(c->sink, b, &ret, &st); break;
    }
    if (st.code) {
        LOG_W("%s failed (code %d): %.*s", names[which], st.code,
              (int)(st.error_buf.data ? st.error_buf.len : 0), (const char *)st.error_buf.data);
        free(st.error_buf.data);
    }
}

static void toast(Core *c, char *msg /* owned */)
{
    LOG_I("toast: %s", msg);
    sink_call(c, 3, rb_raw(msg));
    free(msg);
}

static RustBuffer status_buf(Core *c)
{
    W w = {0};
    w_u8(&w, c->chinese);
    w_str(&w, c->chinese ? icon(c) : "英");
    w_u8(&w, c->fullw);
    w_u8(&w, c->chinese && c->punct);
    w_u8(&w, c->s2t);
    w_u8(&w, c->d.has_s2t);
    return w_done(&w);
}

/* sends the status when it differs from the last one sent (or always, if forced) */
static void emit_status(Core *c, int force)
{
    RustBuffer b = status_buf(c);
    size_t n = (size_t)b.len;
    if (!force && c->last_status && c->last_status_n == n && !memcmp(c->last_status, b.data, n)) {
        free(b.data);
        return;
    }
    c->last_status = xrealloc(c->last_status, n);
    memcpy(c->last_status, b.data, n);
    c->last_status_n = n;
    sink_call(c, 2, b);
}

static void emit_frame(Core *c)
{
    W w = {0};
    int start = c->sel / PAGE * PAGE;
    int cnt = c->ncand - start < PAGE ? c->ncand - start : PAGE;
    w_str(&w, c->code);
    w_i32(&w, c->ncode);
    w_str(&w, icon(c));
    w_i32(&w, cnt);
    for (int i = 0; i < cnt; i++) {
        char *t = conv(c, c->d.sch[c->sch].e[c->cand[start + i]].word);
        w_str(&w, t);
        free(t);
    }
    w_i32(&w, c->sel - start);
    w_i32(&w, start / PAGE + 1);
    w_i32(&w, c->ncand ? (c->ncand + PAGE - 1) / PAGE : 1);
    sink_call(c, 0, w_done(&w));
}

/* T9 key of each letter a..z */
static const char T9KEY[] = "22233344455566677778889999";

static void compute(Core *c)
{
    free(c->cand);
    c->cand = NULL;
    c->ncand = c->sel = 0;
    if (!c->ncode || c->sch < 0) return;
    Schema *s = &c->d.sch[c->sch];
    c->cand = xrealloc(NULL, (size_t)s->n * sizeof *c->cand);
    for (int pass = 0; pass < 2; pass++)          /* exact-length codes first, then file order */
        for (int i = 0; i < s->n; i++) {
            const char *ec = s->e[i].code;
            if (((int)strlen(ec) == c->ncode) != (pass == 0)) continue;
            int j = 0;
            for (; j < c->ncode && ec[j]; j++) {
                char k = c->code[j];
                if (k >= '0' && k <= '9' ? T9KEY[ec[j] - 'a'] != k : k != ec[j]) break;
            }
            if (j < c->ncode) continue;
            for (j = 0; j < c->ncand && strcmp(s->e[c->cand[j]].word, s->e[i].word); j++) {}
            if (j == c->ncand) c->cand[c->ncand++] = i;   /* a word shows once, at its best place */
        }
}

static void end_compose(Core *c, int hide)
{
    int was = c->ncode > 0;
    c->ncode = 0;
    c->code[0] = 0;
    compute(c);
    if (was && hide) sink_call(c, 1, (RustBuffer){0, 0, NULL});
}

/* Outcome(consumed, ops: none or one op, hint: None, modeChanged: false) */
enum { OP_NONE = 0, OP_COMMIT = 1, OP_SETCOMP = 2 };
static void w_outcome(W *w, int consumed, int op, const char *text, int caret)
{
    w_u8(w, consumed);
    w_i32(w, op ? 1 : 0);
    if (op) { w_i32(w, op); w_str(w, text); }
    if (op == OP_SETCOMP) w_i32(w, caret);
    w_u8(w, 0);
    w_u8(w, 0);
}
static RustBuffer outcome(int consumed, int op, const char *text, int caret)
{
    W w = {0};
    w_outcome(&w, consumed, op, text, caret);
    return w_done(&w);
}
#define UNCONSUMED() outcome(0, OP_NONE, NULL, 0)
#define IGNORED() outcome(1, OP_NONE, NULL, 0)

static RustBuffer commit_owned(Core *c, char *text /* owned */)
{
    RustBuffer r = outcome(1, OP_COMMIT, text, 0);
    LOG_D("commit '%s'", text);
    free(text);
    end_compose(c, 1);
    return r;
}

static char *selected_word(Core *c, int index)
{
    return conv(c, c->d.sch[c->sch].e[c->cand[index]].word);
}

/* ----------------------------------------------------------------- keyboard */

/* ASCII a US keyboard types for a VK code (0 when none) */
static char ascii_of(int vk, int shift)
{
    if (vk == 32) return ' ';
    if (vk >= 48 && vk <= 57) return shift ? ")!@#$%^&*("[vk - 48] : (char)vk;
    if (vk >= 65 && vk <= 90) return (char)(shift ? vk : vk + 32);
    if (vk >= 186 && vk <= 192) return (shift ? ":+<_>?~" : ";=,-./`")[vk - 186];
    if (vk >= 219 && vk <= 222) return (shift ? "{|}\"" : "[\\]'")[vk - 219];
    return 0;
}

/* the Chinese punctuation KeyboardView shows for a key, or NULL */
static const char *zh_punct(int vk, int shift)
{
    static const struct { int vk, shift; const char *s; } T[] = {
        {188, 0, "，"}, {190, 0, "。"}, {219, 0, "【"}, {221, 0, "】"}, {220, 0, "、"},
        {186, 0, "；"}, {222, 0, "’"}, {49, 1, "！"}, {50, 1, "＠"}, {51, 1, "＃"},
        {186, 1, "："}, {191, 1, "？"}, {192, 1, "～"}, {53, 1, "％"},
    };
    for (size_t i = 0; i < sizeof T / sizeof *T; i++)
        if (T[i].vk == vk && T[i].shift == shift) return T[i].s;
    return NULL;
}

/* what a printable key commits in Chinese mode, into out: Chinese punctuation, else its
 * full-width form, else (only if ascii_fallback) the ASCII itself; 0 when the app types it */
static int key_text(Core *c, int vk, int shift, int ascii_fallback, char out[8])
{
    char a = ascii_of(vk, shift);
    if (!a) return 0;
    const char *zh = c->punct && ispunct((unsigned char)a) ? zh_punct(vk, shift) : NULL;
    if (zh) { strcpy(out, zh); return 1; }
    if (c->fullw) { u8put(out, a == ' ' ? 0x3000u : 0xFF01u + (unsigned)(a - '!')); return 1; }
    if (ascii_fallback) { out[0] = a; out[1] = 0; return 1; }
    return 0;
}

static RustBuffer key_down(Core *c, int vk, int mods)
{
    int shift = mods & 1, other = mods & ~1;
    char buf[8];
    if (!c->chinese) return UNCONSUMED();
    int composing = c->ncode > 0;

    char add = 0;
    if (!shift && !other) {
        if (vk >= 65 && vk <= 90) add = (char)(vk + 32);
        else if (c->t9 && vk >= 50 && vk <= 57) add = (char)vk;
    }
    if (add) {
        if (c->ncode >= MAX_CODE) return IGNORED();
        c->code[c->ncode++] = add;
        c->code[c->ncode] = 0;
        compute(c);
        emit_frame(c);
        return outcome(1, OP_SETCOMP, c->code, c->ncode);
    }

    if (!composing) {
        if (other || !key_text(c, vk, shift, 0, buf)) return UNCONSUMED();
        return outcome(1, OP_COMMIT, buf, 0);
    }

    if (other) return IGNORED();
    switch (vk) {
    case 32:
        if (c->ncand) return commit_owned(c, selected_word(c, c->sel));
        end_compose(c, 1);
        return outcome(1, OP_SETCOMP, "", 0);
    case 13:
        return commit_owned(c, xstrdup(c->code));
    case 27:
        end_compose(c, 1);
        return outcome(1, OP_SETCOMP, "", 0);
    case 8:
        if (c->ncode == 1) { end_compose(c, 1); return outcome(1, OP_SETCOMP, "", 0); }
        c->code[--c->ncode] = 0;
        compute(c);
        emit_frame(c);
        return outcome(1, OP_SETCOMP, c->code, c->ncode);
    }
    if (!shift && !c->t9 && vk >= 49 && vk <= 53) {
        int idx = c->sel / PAGE * PAGE + (vk - 49);
        return idx < c->ncand ? commit_owned(c, selected_word(c, idx)) : IGNORED();
    }
    if (ispunct((unsigned char)ascii_of(vk, shift)) && key_text(c, vk, shift, 1, buf)) {
        char *w = c->ncand ? selected_word(c, c->sel) : xstrdup("");
        char *t = fmt("%s%s", w, buf);
        free(w);
        return commit_owned(c, t);
    }
    return IGNORED();
}

/* ------------------------------------------------------------------ commands */

static void reload(Core *c)
{
    Data nd;
    load_data(c->dir, &nd);
    if (!nd.nsch) {
        free_data(&nd);
        toast(c, fmt("重新加载失败：%s/schemas 下没有方案", c->dir));
        return;
    }
    char *sch = c->sch >= 0 ? xstrdup(c->d.sch[c->sch].id) : NULL;
    char *th = c->th >= 0 ? xstrdup(c->d.th[c->th].id) : NULL;
    char *lay = c->lay >= 0 ? xstrdup(c->d.lay[c->lay].id) : NULL;
    end_compose(c, 1);
    free_data(&c->d);
    c->d = nd;
    c->sch = sch ? FIND(c->d.sch, c->d.nsch, sch) : -1;
    if (c->sch < 0) c->sch = FIND(c->d.sch, c->d.nsch, c->fallback);
    if (c->sch < 0) c->sch = 0;
    c->th = th ? FIND(c->d.th, c->d.nth, th) : -1;
    if (c->th < 0) c->th = FIND(c->d.th, c->d.nth, "default");
    if (c->th < 0 && c->d.nth) c->th = 0;
    c->lay = lay ? FIND(c->d.lay, c->d.nlay, lay) : -1;
    if (c->lay < 0 && c->d.nlay) c->lay = 0;
    free(sch); free(th); free(lay);
    if (!c->d.has_s2t) c->s2t = 0;
    emit_status(c, 0);
}

static void run_command(Core *c, RustBuffer cmd, RustCallStatus *st)
{
    R r = { cmd.data, cmd.data && cmd.len > 0 ? (size_t)cmd.len : 0, 0, 0 };
    int tag = r_i32(&r);
    int32_t idx;
    char *id;
    switch (r.bad ? 0 : tag) {
    case 1:  /* English */
        end_compose(c, 1);
        c->chinese = !c->chinese;
        emit_status(c, 0);
        break;
    case 2:  /* SelectSchema(index) */
        idx = r_i32(&r);
        if (r.bad) break;
        if (idx < 0 || idx >= c->d.nsch) { toast(c, fmt("没有序号为 %d 的方案（共 %d 个）", idx, c->d.nsch)); break; }
        end_compose(c, 1);
        c->sch = idx;
        emit_status(c, 0);
        break;
    case 3: c->punct = !c->punct; emit_status(c, 0); break;
    case 4: c->fullw = !c->fullw; emit_status(c, 0); break;
    case 5:  /* ToggleS2t */
        c->s2t = !c->s2t;
        emit_status(c, 0);
        if (c->ncode) emit_frame(c);
        break;
    case 6: reload(c); break;
    case 7:  /* SetShuangpinLayout(id) */
        id = r_str(&r);
        if (!id) break;
        idx = FIND(c->d.lay, c->d.nlay, id);
        if (idx >= 0) c->lay = idx;
        else toast(c, fmt("未知的双拼布局：%s", id));
        free(id);
        break;
    default:
        r.bad = 1;
    }
    if (r.bad) set_err(st, fmt("malformed Command buffer (tag %d, %lld bytes)", tag, (long long)cmd.len));
    free(cmd.data);
}

/* ------------------------------------------------------ handles & refcounts */

static void core_destroy(Core *c)
{
    LOG_I("InputCore %p freed", (void *)c);
    if (g_vt) g_vt->free(c->sink);
    free_data(&c->d);
    free(c->cand); free(c->last_status); free(c->dir); free(c->fallback);
    pthread_mutex_destroy(&c->mu);
    free(c);
}

static void core_release(Core *c)
{
    if (__atomic_sub_fetch(&c->refs, 1, __ATOMIC_ACQ_REL) == 0) core_destroy(c);
}

/* every method consumes the clone Kotlin made for it: enter locks, leave unlocks and releases */
static Core *enter(uint64_t h, RustCallStatus *st)
{
    Core *c = (Core *)(uintptr_t)h;
    if (!c) { set_err(st, xstrdup("InputCore handle is null")); return NULL; }
    pthread_mutex_lock(&c->mu);
    return c;
}
static void leave(Core *c) { pthread_mutex_unlock(&c->mu); core_release(c); }

static const RustBuffer RB_NONE = { 0, 0, NULL };

/* ------------------------------------------------------ exported: buffers etc. */

EXPORT int32_t ffi_taoyijiu_android_uniffi_contract_version(void) { return 30; }

EXPORT RustBuffer ffi_taoyijiu_android_rustbuffer_alloc(uint64_t size, RustCallStatus *st)
{
    if (size > INT32_MAX) { set_err(st, fmt("rustbuffer_alloc: size %llu too large", (unsigned long long)size)); return RB_NONE; }
    uint8_t *p = calloc(size ? size : 1, 1);
    if (!p) { set_err(st, xstrdup("rustbuffer_alloc: out of memory")); return RB_NONE; }
    return (RustBuffer){ (int64_t)size, (int64_t)size, p };
}

EXPORT void ffi_taoyijiu_android_rustbuffer_free(RustBuffer b, RustCallStatus *st) { (void)st; free(b.data); }

EXPORT RustBuffer ffi_taoyijiu_android_rustbuffer_from_bytes(ForeignBytes fb, RustCallStatus *st)
{
    if (fb.len < 0) { set_err(st, xstrdup("rustbuffer_from_bytes: negative length")); return RB_NONE; }
    RustBuffer b = ffi_taoyijiu_android_rustbuffer_alloc((uint64_t)fb.len, st);
    if (b.data && fb.len) memcpy(b.data, fb.data, (size_t)fb.len);
    return b;
}

EXPORT RustBuffer ffi_taoyijiu_android_rustbuffer_reserve(RustBuffer b, uint64_t additional, RustCallStatus *st)
{
    uint64_t need = (uint64_t)b.len + additional;
    if (need > INT32_MAX) { set_err(st, xstrdup("rustbuffer_reserve: size too large")); return b; }
    if ((int64_t)need > b.capacity || !b.data) {
        uint8_t *p = realloc(b.data, need ? need : 1);
        if (!p) { set_err(st, xstrdup("rustbuffer_reserve: out of memory")); return b; }
        b.data = p;
        b.capacity = (int64_t)need;
    }
    return b;
}

EXPORT void uniffi_taoyijiu_android_fn_init_callback_vtable_eventsink(const SinkVTable *vt) { g_vt = vt; }

EXPORT void uniffi_taoyijiu_android_fn_func_init_logging(RustBuffer level, RustCallStatus *st)
{
    (void)st;
    char *l = rb_take_str(level);
    int i = 0;
    while (i < 5 && strcasecmp(l, LEVELS[i])) i++;
    if (i < 5) g_log_level = i + 1;
    else LOG_W("init_logging: unknown level '%s', keeping %s", l, LEVELS[g_log_level - 1]);
    free(l);
}

/* ------------------------------------------------------- exported: InputCore */

EXPORT uint64_t uniffi_taoyijiu_android_fn_constructor_inputcore_new(
    RustBuffer data_dir, RustBuffer user_root, RustBuffer fallback, uint64_t sink, RustCallStatus *st)
{
    char *dir = rb_take_str(data_dir), *user = rb_take_str(user_root), *fb = rb_take_str(fallback);
    char *path = fmt("%s/schemas/%s.txt", dir, fb);
    free(user);   /* the stand-in keeps no user data */
    if (strchr(fb, '/') || access(path, R_OK) != 0) {
        set_err(st, fmt("missing schema file: %s", path));
        free(path); free(dir); free(fb);
        if (g_vt) g_vt->free(sink);
        return 0;
    }
    free(path);
    Core *c = calloc(1, sizeof *c);
    if (!c) abort();
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);   /* a sink may call back in */
    pthread_mutex_init(&c->mu, &a);
    pthread_mutexattr_destroy(&a);
    c->refs = 1;
    c->sink = sink;
    c->dir = dir;
    c->fallback = fb;
    load_data(dir, &c->d);
    c->sch = FIND(c->d.sch, c->d.nsch, fb);
    c->th = FIND(c->d.th, c->d.nth, "default");
    if (c->th < 0 && c->d.nth) c->th = 0;
    c->lay = c->d.nlay ? 0 : -1;
    c->chinese = c->punct = 1;
    strcpy(c->style, "system");
    LOG_I("InputCore %p ready: data=%s schema=%s", (void *)c, dir, fb);
    pthread_mutex_lock(&c->mu);
    emit_status(c, 1);
    pthread_mutex_unlock(&c->mu);
    return (uint64_t)(uintptr_t)c;
}

EXPORT uint64_t uniffi_taoyijiu_android_fn_clone_inputcore(uint64_t h, RustCallStatus *st)
{
    Core *c = (Core *)(uintptr_t)h;
    if (!c) { set_err(st, xstrdup("InputCore handle is null")); return 0; }
    __atomic_add_fetch(&c->refs, 1, __ATOMIC_ACQ_REL);
    return h;
}

EXPORT void uniffi_taoyijiu_android_fn_free_inputcore(uint64_t h, RustCallStatus *st)
{
    (void)st;
    if (h) core_release((Core *)(uintptr_t)h);
}

#define M(name) uniffi_taoyijiu_android_fn_method_inputcore_##name

EXPORT RustBuffer M(candidates)(uint64_t h, int32_t offset, int32_t limit, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    /* offset and limit are UInt on the Kotlin side */
    int64_t from = (uint32_t)offset, n = (uint32_t)limit;
    if (n > MAX_WINDOW) n = MAX_WINDOW;
    if (n > c->ncand - from) n = from < c->ncand ? c->ncand - from : 0;
    W w = {0};
    w_i32(&w, (int32_t)n);
    for (int64_t i = from; i < from + n; i++) { char *t = selected_word(c, (int)i); w_str(&w, t); free(t); }
    w_i32(&w, offset);
    w_i32(&w, c->ncand);
    w_i32(&w, c->sel);
    leave(c);
    return w_done(&w);
}

EXPORT void M(focus_gained)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return;
    emit_status(c, 1);
    leave(c);
}

EXPORT void M(focus_lost)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return;
    end_compose(c, 1);
    leave(c);
}

static int is_dark(Core *c, int system_dark)
{
    return !strcmp(c->style, "dark") || (!strcmp(c->style, "system") && system_dark);
}

EXPORT int8_t M(is_dark)(uint64_t h, int8_t system_dark, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return 0;
    int r = is_dark(c, system_dark);
    leave(c);
    return (int8_t)r;
}

EXPORT RustBuffer M(key_down)(uint64_t h, int32_t vk, int32_t mods, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    LOG_D("key_down vk=%d mods=%d", vk, mods);
    RustBuffer r = key_down(c, vk, mods);
    leave(c);
    return r;
}

EXPORT int32_t M(max_window)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return 0;
    leave(c);
    return MAX_WINDOW;
}

EXPORT RustBuffer M(palette)(uint64_t h, int8_t system_dark, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    W w = {0};
    if (c->th < 0) w_i32(&w, 0);
    else {
        int m = is_dark(c, system_dark);
        Theme *t = &c->d.th[c->th];
        w_i32(&w, t->nc[m]);
        for (int i = 0; i < t->nc[m]; i++) { w_str(&w, t->c[m][i].name); w_i32(&w, t->c[m][i].argb); }
    }
    leave(c);
    return w_done(&w);
}

EXPORT void M(run_command)(uint64_t h, RustBuffer cmd, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) { free(cmd.data); return; }
    run_command(c, cmd, st);
    leave(c);
}

EXPORT RustBuffer M(schemas)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    W w = {0};
    w_i32(&w, c->d.nsch);
    for (int i = 0; i < c->d.nsch; i++) {
        w_str(&w, c->d.sch[i].id); w_str(&w, c->d.sch[i].name);
        w_str(&w, c->d.sch[i].icon); w_u8(&w, i == c->sch);
    }
    leave(c);
    return w_done(&w);
}

/* returns Optional<Outcome>: None when nothing is composed or index is out of range */
EXPORT RustBuffer M(select_candidate)(uint64_t h, int32_t index, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    W w = {0};
    if (!c->ncode || index < 0 || index >= c->ncand) w_u8(&w, 0);
    else {
        char *t = selected_word(c, index);
        w_u8(&w, 1);
        w_outcome(&w, 1, OP_COMMIT, t, 0);
        free(t);
        end_compose(c, 1);
    }
    leave(c);
    return w_done(&w);
}

EXPORT void M(set_t9_enabled)(uint64_t h, int8_t on, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return;
    c->t9 = on != 0;
    end_compose(c, 1);
    leave(c);
}

EXPORT int8_t M(set_theme)(uint64_t h, RustBuffer id, RustCallStatus *st)
{
    char *s = rb_take_str(id);
    Core *c = enter(h, st);
    if (!c) { free(s); return 0; }
    int i = FIND(c->d.th, c->d.nth, s);
    if (i >= 0) c->th = i;
    free(s);
    leave(c);
    return i >= 0;
}

EXPORT void M(set_theme_style)(uint64_t h, RustBuffer style, RustCallStatus *st)
{
    char *s = rb_take_str(style);
    Core *c = enter(h, st);
    if (!c) { free(s); return; }
    if (!strcmp(s, "system") || !strcmp(s, "light") || !strcmp(s, "dark")) strcpy(c->style, s);
    else LOG_W("set_theme_style: ignored '%s'", s);
    free(s);
    leave(c);
}

EXPORT RustBuffer M(shuangpin_layouts)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    W w = {0};
    w_i32(&w, c->d.nlay);
    for (int i = 0; i < c->d.nlay; i++) { w_str(&w, c->d.lay[i].id); w_str(&w, c->d.lay[i].name); w_u8(&w, i == c->lay); }
    leave(c);
    return w_done(&w);
}

EXPORT RustBuffer M(status)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    RustBuffer r = status_buf(c);
    leave(c);
    return r;
}

EXPORT RustBuffer M(theme_style)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    RustBuffer r = rb_raw(c->style);
    leave(c);
    return r;
}

EXPORT RustBuffer M(themes)(uint64_t h, RustCallStatus *st)
{
    Core *c = enter(h, st);
    if (!c) return RB_NONE;
    W w = {0};
    w_i32(&w, c->d.nth);
    for (int i = 0; i < c->d.nth; i++) { w_str(&w, c->d.th[i].id); w_str(&w, c->d.th[i].name); w_u8(&w, i == c->th); }
    leave(c);
    return w_done(&w);
}

/* --------------------------------------- exported but unused by this core */

/* This core never hands an EventSink back to Kotlin and has no async calls, so no
 * call reaches these; they exist because JNA binds every declared function. */
static void unsupported(RustCallStatus *st, const char *what)
{
    set_err(st, fmt("%s is not supported by the stand-in core", what));
}

EXPORT uint64_t uniffi_taoyijiu_android_fn_clone_eventsink(uint64_t h, RustCallStatus *st)
{ (void)h; unsupported(st, "clone_eventsink"); return 0; }
EXPORT void uniffi_taoyijiu_android_fn_free_eventsink(uint64_t h, RustCallStatus *st)
{ (void)h; unsupported(st, "free_eventsink"); }
EXPORT void uniffi_taoyijiu_android_fn_method_eventsink_on_candidates(uint64_t h, RustBuffer b, RustCallStatus *st)
{ (void)h; free(b.data); unsupported(st, "EventSink.on_candidates"); }
EXPORT void uniffi_taoyijiu_android_fn_method_eventsink_on_hide_candidates(uint64_t h, RustCallStatus *st)
{ (void)h; unsupported(st, "EventSink.on_hide_candidates"); }
EXPORT void uniffi_taoyijiu_android_fn_method_eventsink_on_status(uint64_t h, RustBuffer b, RustCallStatus *st)
{ (void)h; free(b.data); unsupported(st, "EventSink.on_status"); }
EXPORT void uniffi_taoyijiu_android_fn_method_eventsink_on_toast(uint64_t h, RustBuffer b, RustCallStatus *st)
{ (void)h; free(b.data); unsupported(st, "EventSink.on_toast"); }

#define FUTURE(sfx, T, zero)                                                                      \
    EXPORT void ffi_taoyijiu_android_rust_future_poll_##sfx(uint64_t h, void *cb, uint64_t data) \
    { (void)h; (void)cb; (void)data; }                                                            \
    EXPORT void ffi_taoyijiu_android_rust_future_cancel_##sfx(uint64_t h) { (void)h; }           \
    EXPORT void ffi_taoyijiu_android_rust_future_free_##sfx(uint64_t h) { (void)h; }             \
    EXPORT T ffi_taoyijiu_android_rust_future_complete_##sfx(uint64_t h, RustCallStatus *st)     \
    { (void)h; unsupported(st, "rust_future_complete_" #sfx); return zero; }

FUTURE(u8, uint8_t, 0)
FUTURE(i8, int8_t, 0)
FUTURE(u16, uint16_t, 0)
FUTURE(i16, int16_t, 0)
FUTURE(u32, uint32_t, 0)
FUTURE(i32, int32_t, 0)
FUTURE(u64, uint64_t, 0)
FUTURE(i64, int64_t, 0)
FUTURE(f32, float, 0)
FUTURE(f64, double, 0)
FUTURE(rust_buffer, RustBuffer, RB_NONE)
FUTURE(void, void, )

/* API checksums: the numbers the Kotlin bindings were generated with */
#define CHECKSUM(name, v) EXPORT int uniffi_taoyijiu_android_checksum_##name(void) { return v; }
CHECKSUM(func_init_logging, 42859)
CHECKSUM(method_eventsink_on_candidates, 46484)
CHECKSUM(method_eventsink_on_hide_candidates, 32877)
CHECKSUM(method_eventsink_on_status, 31542)
CHECKSUM(method_eventsink_on_toast, 7909)
CHECKSUM(method_inputcore_candidates, 15431)
CHECKSUM(method_inputcore_focus_gained, 46420)
CHECKSUM(method_inputcore_focus_lost, 63661)
CHECKSUM(method_inputcore_is_dark, 37754)
CHECKSUM(method_inputcore_key_down, 32113)
CHECKSUM(method_inputcore_max_window, 50441)
CHECKSUM(method_inputcore_palette, 22098)
CHECKSUM(method_inputcore_run_command, 15154)
CHECKSUM(method_inputcore_schemas, 49966)
CHECKSUM(method_inputcore_select_candidate, 3093)
CHECKSUM(method_inputcore_set_t9_enabled, 21920)
CHECKSUM(method_inputcore_set_theme, 18171)
CHECKSUM(method_inputcore_set_theme_style, 25152)
CHECKSUM(method_inputcore_shuangpin_layouts, 64020)
CHECKSUM(method_inputcore_status, 20227)
CHECKSUM(method_inputcore_theme_style, 9799)
CHECKSUM(method_inputcore_themes, 9324)
CHECKSUM(constructor_inputcore_new, 40480)
