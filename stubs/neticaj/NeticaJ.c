/*
 * NeticaJ.c: a plain stand-in for the native Bayesian-net library that
 * norvavel.netica.NETICA loads with System.loadLibrary("NeticaJ").
 *
 * It is not that library, and it implements the natives that the Java API's classes call:
 * nets, nodes, states, links, probability and function tables, experience and findings held in
 * memory, with names, titles, comments, icons, user fields, levels (a real per state), input
 * names, nodesets and an elimination order; beliefs, the probability of the findings, the most
 * probable configuration, joint probabilities, mutual information and random cases by plain
 * enumeration over the joint distribution (so it suits small nets only); links turned around
 * and nodes absorbed by Bayes' rule; nets and case files read and written in its own plain
 * text format (below); learning by counting; a tester that scores a net against cases;
 * database managers over the machine's MariaDB server (below); undo and redo of the edits of a
 * net (it keeps the net's text before each, at most 32). It checks no licence string and
 * unlocks nothing. Continuous nodes (real findings and values), equations, decision nets,
 * junction trees, EM and gradient learning and stream passwords are not supported: those calls
 * put an error on the error list.
 *
 * Handles given to Java are small indices into one table, so stale or mixed-up handles are
 * reported as errors instead of being followed. Errors go on the environment's error list,
 * where Environ.testForError finds them. Deleting a net or node calls eventOccurred with a
 * kind-4 NeticaEvent on each of its listeners before anything is freed.
 *
 * Net file:  lines "net NAME", "title TEXT", "comment TEXT", "icon TEXT", "field NAME HEX"
 *   (a user field, its bytes in hex), "autoupdate N", "nodeset NAME RGB" (in their order), then
 *   per node "node NAME KIND NUMSTATES" followed by "title", "comment", "icon" and "field"
 *   lines, "states S0 S1 ..." ("-" for a state without a name), "statetitle I TEXT",
 *   "statecomment I TEXT", "levels L0 L1 ...", "parents P ...", "inputname I NAME",
 *   "nodesets NAME ...", "position X Y", "probs P ..." (rows in parent order, the last parent
 *   varying fastest), "experience E ..."; then "elimorder NODE ..." and "end", which closes the
 *   file. TEXT escapes backslash, newline and return; "#" starts a comment line. The texts of the
 *   undo list also give each node's handle ("handle H").
 * Case file: a header line of column names (node names, and optionally IDnum and NumCases),
 *   then one line per case of state names, the missing-data character (default '*') for an
 *   unknown value; columns are separated by the case-file delimiter (default tab) when written
 *   and by tabs, spaces or commas when read.
 * Learning by counting adds each case (weight: NumCases times the caseset weight times the
 *   learner's degree) to the rows whose node and parents the case gives; the row's old
 *   probabilities count as its experience (times the revise degree) and the experience grows
 *   by the weight counted.
 * Database manager: a connection to a MariaDB (or MySQL) server through its C client library.
 *   The server string is "HOST" or "HOST/DATABASE" (empty or null: localhost, no database);
 *   localhost is reached through the server's unix socket. The password is never passed: the
 *   client library reads it (and the socket, and the user when the caller gives none) from its
 *   option files ([client] groups of /etc/mysql/my.cnf, ~/.my.cnf...), so root logs in through
 *   the socket without one. ExecuteDBSql runs the caller's SQL (several statements may be given,
 *   separated by ";") and drops any result. Table and column names are the caller's identifiers,
 *   quoted ("db.table" names a table of another database); the values go in through prepared
 *   statements. A column per node holds the state name (NULL: no finding); the key column, if
 *   named, holds a case number and the case-lines column the number of cases in the row.
 *   InsertFindings adds a row with the findings of the listed nodes, the key one above the
 *   table's highest and 1 case; AddNodesFromDB makes a node (named prefix + column) per listed
 *   column (a comma-separated list; none: every column but the case-lines one) whose states are
 *   the column's distinct values, sorted; AddDBCasesToCaseset reads each row as a case of the
 *   listed nodes (the key as IDnum, the case lines as NumCases) into the caseset.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libNeticaJ.so NeticaJ.c $(mariadb_config --cflags --libs) -lm
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <mysql.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_norvavel_netica_NETICA_##name

/* codes shared with the Java side */
enum { NO_FINDING = -3, EVERY_STATE = -5, LIKELIHOOD_FINDING = -6, NEGATIVE_FINDING = -7 };
enum { FIRST_CASE = -15, NEXT_CASE = -14, NO_MORE_CASES = -13 };
enum { NATURE = 1, CONSTANT = 2, DECISION = 3, UTILITY = 4, DISCONNECTED = 5 };
enum { COUNTING = 1, SEQUENTIAL, EM, GRADIENT };          /* learning methods */
enum { ERROR_ERR = 5 };
enum { DEVELOPER_CND = 0x80, INCONS_FINDING_CND = 0x200 };
enum { E_USAGE = 100, E_HANDLE = 101, E_IO = 200, E_FORMAT = 201, E_INCONS = 300, E_UNSUPPORTED = 400, E_DB = 500 };
#define UNDEF_DBL (-1e300)
#define MAX_CONFIGS (1 << 22)
#define NAME_MAX_LEN 30
#define NAME_DELIMS ",< \t;:.(){}[]>"           /* what separates names in a list of them */

/* ---------- one lock, recursive because listeners call back in while a delete runs ---------- */

static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static void unlock_mu(int *unused) { pthread_mutex_unlock(&mu); }
#define LOCK int lock_ __attribute__((cleanup(unlock_mu))) = pthread_mutex_lock(&mu); (void)lock_

/* ---------- growable arrays ---------- */

typedef struct { int n, cap; void **v; } Vec;

static void vins(Vec *a, int i, void *p)
{
	if (a->n == a->cap) {
		a->cap = a->cap ? 2 * a->cap : 8;
		a->v = realloc(a->v, a->cap * sizeof(void *));
	}
	memmove(a->v + i + 1, a->v + i, (a->n - i) * sizeof(void *));
	a->v[i] = p;
	a->n++;
}
static void vpush(Vec *a, void *p) { vins(a, a->n, p); }
static void vdel(Vec *a, int i) { memmove(a->v + i, a->v + i + 1, (a->n - i - 1) * sizeof(void *)); a->n--; }
static int vfind(Vec *a, void *p) { for (int i = 0; i < a->n; i++) if (a->v[i] == p) return i; return -1; }

/* ---------- objects ---------- */

enum { K_ENV = 1, K_NET, K_NODE, K_LIST, K_STREAM, K_CASESET, K_LEARNER, K_SENSV, K_TESTER, K_ERR, K_DB };

typedef struct Node Node;
typedef struct { jlong h; int owned; Vec v; } List;          /* v holds Node*, NULL for a hole */
typedef struct { jlong id; jobject l; } Lis;
typedef struct { char *name; int len; char *v; } Field;      /* a user field */
typedef struct { char *name; int color; } Nodeset;
typedef struct { char *title, *comment, *icon; Vec fields; } Info;   /* what nets and nodes both have */
typedef struct Net Net;
struct Net {
	jlong h; char *name, *fname; Info inf;
	List *nodes, *elim; int compiled, autoupdate, fresh;  /* elim: the elimination order, or NULL */
	Vec sets, undo, redo;             /* sets: its nodesets in their order; undo, redo: texts of the net */
	jobject jobj; Vec lis;
};
struct Node {
	jlong h, orig; Net *net; char *name; Info inf;   /* orig: the handle a net text gave it */
	int kind, ns; char **sn, **st, **sc; double *lev;   /* sc: state comments; lev: a real per state */
	List *par, *chi; Vec in, sets;    /* in: an input name per parent (none past its end); sets: Nodeset* */
	float *probs; double *exper;      /* NULL until the node has a table */
	int finding; float *like;         /* like is NULL when there is no finding */
	double *bel; double x, y; int idx;
	jobject jobj; Vec lis;
};
typedef struct { jlong h; char *fname; char *buf; size_t len; int written; size_t rpos; } Stream;
typedef struct { char *text; double w; } CFile;
typedef struct { jlong h; Vec files; } Caseset;
typedef struct { jlong h; int method, maxiters; double maxtol; } Learner;
typedef struct { jlong h; jlong query; } Sensv;   /* mutual information is the only measure */
typedef struct { double n, wrong, logloss, quad; double *conf; } Score;
typedef struct { jlong h; int nt; jlong *test; Score *sc; } Tester;
typedef struct { jlong h; int num, sev, cat; char *msg; } Err;
typedef struct { jlong h; MYSQL *db; } DBMan;

typedef struct { int kind; void *p; } Slot;
static Slot *slots;
static int nslots, capslots;

static jlong reg(int kind, void *p)
{
	if (nslots == capslots) {
		capslots = capslots ? 2 * capslots : 256;
		slots = realloc(slots, capslots * sizeof(Slot));
	}
	slots[nslots].kind = kind;
	slots[nslots].p = p;
	return ++nslots;
}
static void unreg(jlong h) { if (h > 0 && h <= nslots) slots[h - 1].p = NULL; }

/* the environment: only one at a time */
static jlong envh;
static Vec errs, nets;
static jchar delim = '\t', missing = '*';
static int argcheck = 3;
static double memlimit = 4096;
static jlong next_listener_id;

static char *dupstr(const char *s) { return s ? strdup(s) : NULL; }
static void setstr(char **dst, const char *s) { free(*dst); *dst = dupstr(s); }

static void err(int num, int cat, const char *fmt, ...)
{
	if (!envh) return;
	Err *e = calloc(1, sizeof(Err));
	va_list ap;
	va_start(ap, fmt);
	if (vasprintf(&e->msg, fmt, ap) < 0) e->msg = NULL;
	va_end(ap);
	e->num = num; e->sev = ERROR_ERR; e->cat = cat;
	e->h = reg(K_ERR, e);
	vpush(&errs, e);
}
#define usage(...) err(E_USAGE, DEVELOPER_CND, __VA_ARGS__)
#define CONTINUOUS "continuous nodes"
#define EQUATIONS "equations"
static void left_out(const char *what, const char *thing) { err(E_UNSUPPORTED, 0, "%s: the stand-in has no %s", what, thing); }

/* the name of a JNI function without its prefix, "_1" read as "_", for messages */
static const char *jname(const char *f)
{
	static char fn[64];
	int k = 0;
	for (f += strlen("Java_norvavel_netica_NETICA_"); *f && k < 63; f++) {
		fn[k++] = *f;
		if (f[0] == '_' && f[1] == '1') f++;
	}
	fn[k] = 0;
	return fn;
}
#define WHAT jname(__func__)

static void *find(jlong h, int kind) { return h > 0 && h <= nslots && slots[h - 1].kind == kind ? slots[h - 1].p : NULL; }
static void *get(jlong h, int kind, const char *what)
{
	if (find(h, kind)) return slots[h - 1].p;
	err(E_HANDLE, DEVELOPER_CND, "%s: no such %s (handle %lld); it was deleted, or never made",
	    what, kind == K_NET ? "net" : kind == K_NODE ? "node" : kind == K_LIST ? "node list" :
	    kind == K_STREAM ? "stream" : kind == K_CASESET ? "caseset" : kind == K_LEARNER ? "learner" :
	    kind == K_SENSV ? "sensitivity object" : kind == K_TESTER ? "net tester" :
	    kind == K_ERR ? "error" : kind == K_DB ? "database manager" : "environment", (long long)h);
	return NULL;
}
#define NODE(h) Node *nd = get(h, K_NODE, WHAT); if (!nd)
#define NET(h) Net *net = get(h, K_NET, WHAT); if (!net)

/* ---------- JNI helpers ---------- */

static char *jstr(JNIEnv *env, jstring s)
{
	if (!s) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}
static jstring newstr(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }
static void put0(JNIEnv *env, jobjectArray a, const char *s)
{
	if (a && (*env)->GetArrayLength(env, a) > 0) (*env)->SetObjectArrayElement(env, a, 0, newstr(env, s));
}
static int *jints(JNIEnv *env, jintArray a, int *n)
{
	*n = a ? (*env)->GetArrayLength(env, a) : 0;
	int *r = malloc((*n + 1) * sizeof(int));
	if (a) (*env)->GetIntArrayRegion(env, a, 0, *n, r);
	return r;
}
static jbyteArray newbytes(JNIEnv *env, const char *v, int n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)v);
	return a;
}
/* a[0] = *v, when the array a has room */
#define PUT0(Type, a, v) do { if (a && (*env)->GetArrayLength(env, a) > 0) (*env)->Set##Type##ArrayRegion(env, a, 0, 1, v); } while (0)
static jfloatArray newfloats(JNIEnv *env, const float *v, int n)
{
	jfloatArray a = (*env)->NewFloatArray(env, n);
	(*env)->SetFloatArrayRegion(env, a, 0, n, v);
	return a;
}

/* ---------- names ---------- */

static int valid_name(const char *s, int node_or_net)
{
	size_t n = s ? strlen(s) : 0;
	if (n == 0 || n > NAME_MAX_LEN) return 0;
	if (node_or_net && !((s[0] >= 'a' && s[0] <= 'z') || (s[0] >= 'A' && s[0] <= 'Z'))) return 0;
	for (size_t i = 0; i < n; i++)
		if (!(s[i] == '_' || (s[i] >= '0' && s[i] <= '9') || (s[i] >= 'a' && s[i] <= 'z') || (s[i] >= 'A' && s[i] <= 'Z')))
			return 0;
	return 1;
}
static Node *node_named(Net *net, const char *name)
{
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		if (!strcmp(d->name, name)) return d;
	}
	return NULL;
}
static int state_named(Node *d, const char *name)
{
	for (int i = 0; i < d->ns; i++) if (d->sn[i] && !strcmp(d->sn[i], name)) return i;
	return NO_FINDING;
}
/* the name a state is written with: its own, or sN when it has none */
static const char *sname(Node *d, int i, char *buf)
{
	if (d->sn[i] && d->sn[i][0]) return d->sn[i];
	sprintf(buf, "s%d", i);
	return buf;
}
static int state_of(Node *d, const char *tok)
{
	int s = state_named(d, tok);
	if (s < 0 && tok[0] == 's' && tok[1]) {
		char *end;
		long k = strtol(tok + 1, &end, 10);
		if (!*end && k >= 0 && k < d->ns && !(d->sn[k] && d->sn[k][0])) s = (int)k;
	}
	return s;
}

/* ---------- nets, nodes, tables ---------- */

static List *new_list(int owned)
{
	List *l = calloc(1, sizeof(List));
	l->owned = owned;
	l->h = reg(K_LIST, l);
	return l;
}
static void free_list(List *l) { if (l) { unreg(l->h); free(l->v.v); free(l); } }
static void free_strs(char **a, int n) { for (int i = 0; i < n; i++) free(a[i]); free(a); }

static int nrows(Node *d)
{
	int r = 1;
	for (int i = 0; i < d->par->v.n; i++) r *= ((Node *)d->par->v.v[i])->ns;
	return r;
}
static void changed(Net *net, int structure)
{
	net->fresh = 0;
	if (structure) net->compiled = 0;
}
static void ensure_table(Node *d)
{
	if (d->probs) return;
	int r = nrows(d);
	d->probs = malloc((size_t)r * d->ns * sizeof(float));
	d->exper = calloc(r, sizeof(double));
	for (int i = 0; i < r * d->ns; i++) d->probs[i] = 1.0f / d->ns;
}
/* x[0..n-1] receives the states of the nodes a[] in their row'th configuration, the last varying fastest */
static void decode(int row, Node **a, int n, int *x)
{
	for (int k = n - 1; k >= 0; k--) {
		x[k] = row % a[k]->ns;
		row /= a[k]->ns;
	}
}
/* the row of d's table where its parents are in the states x[their idx] */
static int row_at(Node *d, int *x)
{
	int row = 0;
	for (int j = 0; j < d->par->v.n; j++) {
		Node *q = d->par->v.v[j];
		row = row * q->ns + x[q->idx];
	}
	return row;
}
/* After the parents changed from oldp[0..nold-1] to d->par: each new row takes the old row with
   the remaining parents' states, and state 0 of the parents that left. */
static void reshape(Node *d, Node **oldp, int nold)
{
	if (!d->probs) return;
	int r = nrows(d), np = d->par->v.n, *x = calloc(np + 1, sizeof(int));
	float *probs = malloc((size_t)r * d->ns * sizeof(float));
	double *exper = malloc(r * sizeof(double));
	for (int row = 0; row < r; row++) {
		decode(row, (Node **)d->par->v.v, np, x);
		int orow = 0;
		for (int j = 0; j < nold; j++) {
			int k = vfind(&d->par->v, oldp[j]);
			orow = orow * oldp[j]->ns + (k >= 0 ? x[k] : 0);
		}
		memcpy(probs + row * d->ns, d->probs + orow * d->ns, d->ns * sizeof(float));
		exper[row] = d->exper[orow];
	}
	free(d->probs); free(d->exper); free(x);
	d->probs = probs;
	d->exper = exper;
}

/* user fields: with v NULL, set_field takes the field away */
static Field *field(Vec *f, const char *name)
{
	for (int i = 0; i < f->n; i++) if (!strcmp(((Field *)f->v[i])->name, name)) return f->v[i];
	return NULL;
}
static void set_field(Vec *f, const char *name, const char *v, int len)
{
	Field *x = field(f, name);
	if (!x && !v) return;
	if (!x) {
		x = calloc(1, sizeof(Field));
		x->name = strdup(name);
		vpush(f, x);
	}
	free(x->v);
	x->v = v ? memcpy(malloc(len + 1), v, len) : NULL;
	x->len = len;
	if (!v) { vdel(f, vfind(f, x)); free(x->name); free(x); }
}
static void free_info(Info *i)
{
	free(i->title); free(i->comment); free(i->icon);
	while (i->fields.n) set_field(&i->fields, ((Field *)i->fields.v[0])->name, NULL, 0);
	free(i->fields.v);
}
/* the net's nodeset of that name; a new one (last in the order, no colour) when make is set */
static Nodeset *nodeset(Net *net, const char *name, int make)
{
	for (int i = 0; i < net->sets.n; i++) if (!strcmp(((Nodeset *)net->sets.v[i])->name, name)) return net->sets.v[i];
	if (!make) return NULL;
	Nodeset *s = malloc(sizeof(Nodeset));
	s->name = strdup(name);
	s->color = -1;
	vpush(&net->sets, s);
	return s;
}

static Net *new_net(const char *name)
{
	Net *net = calloc(1, sizeof(Net));
	net->name = dupstr(name);
	net->nodes = new_list(1);
	net->autoupdate = 0x100;
	net->h = reg(K_NET, net);
	vpush(&nets, net);
	return net;
}
static Node *new_node(Net *net, const char *name, int ns)
{
	Node *d = calloc(1, sizeof(Node));
	int i = net->nodes->v.n;
	d->net = net;
	d->name = dupstr(name);
	d->kind = NATURE;
	d->ns = ns;
	d->sn = calloc(ns + 1, sizeof(char *));
	d->st = calloc(ns + 1, sizeof(char *));
	d->sc = calloc(ns + 1, sizeof(char *));
	d->par = new_list(1);
	d->chi = new_list(1);
	d->finding = NO_FINDING;
	d->x = 120 + 240 * (i % 4);
	d->y = 80 + 170 * (i / 4);
	d->h = reg(K_NODE, d);
	vpush(&net->nodes->v, d);
	changed(net, 1);
	return d;
}

/* calls eventOccurred(new NeticaEvent(wrapper, 4)) on a copy of the listeners */
static void fire_delete(JNIEnv *env, jobject wrapper, Vec *lis)
{
	if (lis->n == 0) return;
	(*env)->PushLocalFrame(env, lis->n + 8);
	jclass ec = (*env)->FindClass(env, "norvavel/netica/NeticaEvent");
	jmethodID init = ec ? (*env)->GetMethodID(env, ec, "<init>", "(Ljava/lang/Object;I)V") : NULL;
	if (init) {
		jobject ev = (*env)->NewObject(env, ec, init, wrapper, 4);
		int n = lis->n;
		jobject *copy = malloc(n * sizeof(jobject));
		for (int i = 0; i < n; i++) copy[i] = (*env)->NewLocalRef(env, ((Lis *)lis->v[i])->l);
		for (int i = 0; i < n; i++) {
			jclass lc = (*env)->GetObjectClass(env, copy[i]);
			jmethodID m = (*env)->GetMethodID(env, lc, "eventOccurred", "(Lnorvavel/netica/NeticaEvent;)V");
			if (m) (*env)->CallVoidMethod(env, copy[i], m, ev);
			if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
		}
		free(copy);
	}
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
	(*env)->PopLocalFrame(env, NULL);
}
static void free_listeners(JNIEnv *env, Vec *lis)
{
	for (int i = 0; i < lis->n; i++) {
		(*env)->DeleteGlobalRef(env, ((Lis *)lis->v[i])->l);
		free(lis->v[i]);
	}
	free(lis->v);
}
static void free_node(JNIEnv *env, Node *d)
{
	unreg(d->h);
	free_list(d->par); free_list(d->chi);
	free_strs(d->sn, d->ns); free_strs(d->st, d->ns); free_strs(d->sc, d->ns); free_strs((char **)d->in.v, d->in.n);
	free(d->name); free_info(&d->inf); free(d->sets.v); free(d->lev);
	free(d->probs); free(d->exper); free(d->like); free(d->bel);
	if (d->jobj) (*env)->DeleteGlobalRef(env, d->jobj);
	free_listeners(env, &d->lis);
	free(d);
}
/* puts to in the place of from in every node list made for the caller (to NULL: a hole) */
static void relist(Node *from, Node *to)
{
	for (int i = 0; i < nslots; i++)
		if (slots[i].kind == K_LIST && slots[i].p && !((List *)slots[i].p)->owned) {
			Vec *v = &((List *)slots[i].p)->v;
			for (int k = 0; k < v->n; k++) if (v->v[k] == from) v->v[k] = to;
		}
}
/* a copy of d's parents, with room for more */
static Node **parents(Node *d, int more)
{
	Node **a = malloc((d->par->v.n + more + 1) * sizeof(Node *));
	memcpy(a, d->par->v.v, d->par->v.n * sizeof(Node *));
	return a;
}
/* Gives d the parents np[0..n-1]. Its old parent j is played by role[j]: a node of np (with as many
   states) takes over its input name and its part of the table; the rows for its state 0 are kept
   when role[j] is not in np. */
static void relink(Node *d, Node **np, int n, Node **role)
{
	int nold = d->par->v.n;
	Vec in = {0};
	for (int k = 0; k < n; k++) {
		int j = 0;
		while (j < nold && role[j] != np[k]) j++;
		vpush(&in, j < d->in.n ? d->in.v[j] : NULL);
		if (j < d->in.n) d->in.v[j] = NULL;
	}
	free_strs((char **)d->in.v, d->in.n);
	d->in = in;
	for (int j = 0; j < nold; j++) {
		Node *p = d->par->v.v[j];
		int k = 0;
		while (k < n && np[k] != p) k++;
		if (k == n) vdel(&p->chi->v, vfind(&p->chi->v, d));
	}
	for (int k = 0; k < n; k++) if (vfind(&d->par->v, np[k]) < 0) vpush(&np[k]->chi->v, d);
	d->par->v.n = 0;
	for (int k = 0; k < n; k++) vpush(&d->par->v, np[k]);
	reshape(d, role, nold);
	changed(d->net, 1);
}
static void unlink_parent(Node *d, int i)
{
	int n = d->par->v.n;
	Node **role = parents(d, 0), **np = parents(d, 0);
	memmove(np + i, np + i + 1, (n - i - 1) * sizeof(Node *));
	relink(d, np, n - 1, role);
	free(role); free(np);
}
/* takes the node out of its net and out of every list, then frees it */
static void delete_node(JNIEnv *env, Node *d, int fire)
{
	Net *net = d->net;
	if (fire) fire_delete(env, d->jobj, &d->lis);
	while (d->chi->v.n) {
		Node *c = d->chi->v.v[0];
		unlink_parent(c, vfind(&c->par->v, d));
	}
	for (int i = 0; i < d->par->v.n; i++) {
		Node *p = d->par->v.v[i];
		vdel(&p->chi->v, vfind(&p->chi->v, d));
	}
	vdel(&net->nodes->v, vfind(&net->nodes->v, d));
	if (net->elim && vfind(&net->elim->v, d) >= 0) vdel(&net->elim->v, vfind(&net->elim->v, d));
	relist(d, NULL);
	changed(net, 1);
	free_node(env, d);
}
static void free_net(JNIEnv *env, Net *net)
{
	unreg(net->h);
	free_list(net->nodes); free_list(net->elim);
	free(net->name); free(net->fname); free_info(&net->inf);
	for (int i = 0; i < net->sets.n; i++) free(((Nodeset *)net->sets.v[i])->name);
	free_strs((char **)net->sets.v, net->sets.n);
	free_strs((char **)net->undo.v, net->undo.n); free_strs((char **)net->redo.v, net->redo.n);
	if (net->jobj) (*env)->DeleteGlobalRef(env, net->jobj);
	free_listeners(env, &net->lis);
	free(net);
}
static void delete_net(JNIEnv *env, Net *net)
{
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		fire_delete(env, d->jobj, &d->lis);
	}
	fire_delete(env, net->jobj, &net->lis);
	while (net->nodes->v.n) {
		delete_node(env, net->nodes->v.v[net->nodes->v.n - 1], 0);
	}
	vdel(&nets, vfind(&nets, net));
	free_net(env, net);
}

/* whether links lead down from a to b */
static int reaches(Node *a, Node *b)
{
	Vec todo = {0}, seen = {0};
	vpush(&todo, a);
	int found = 0;
	while (todo.n && !found) {
		Node *d = todo.v[--todo.n];
		if (d == b) found = 1;
		if (vfind(&seen, d) >= 0) continue;
		vpush(&seen, d);
		for (int i = 0; i < d->chi->v.n; i++) vpush(&todo, d->chi->v.v[i]);
	}
	free(todo.v); free(seen.v);
	return found;
}
static int add_link(Node *p, Node *c)
{
	if (p == c || p->net != c->net) { usage("AddLink: a link must join two different nodes of one net"); return -1; }
	if (vfind(&c->par->v, p) >= 0) { usage("AddLink: %s is already a parent of %s", p->name, c->name); return -1; }
	if (reaches(c, p)) { usage("AddLink: a link from %s to %s would make a cycle", p->name, c->name); return -1; }
	int n = c->par->v.n;
	Node **role = parents(c, 0), **np = parents(c, 1);
	np[n] = p;
	relink(c, np, n + 1, role);
	free(role); free(np);
	return n;
}

/* ---------- enumeration over the joint ---------- */

static int active(Node *d) { return d->ns > 0 && d->kind <= DECISION; }

typedef void (*WalkFn)(void *ctx, Node **a, int *x, int na, double p);

/* Sums P(x) * likelihoods over every configuration x of the net's active nodes and gives each
   non-zero term to f; returns the sum, the probability of the findings. */
static double walk(Net *net, WalkFn f, void *ctx)
{
	int na = 0, nn = net->nodes->v.n;
	Node **a = malloc((nn + 1) * sizeof(Node *));
	for (int i = 0; i < nn; i++) {
		Node *d = net->nodes->v.v[i];
		d->idx = -1;
		if (active(d)) { d->idx = na; a[na++] = d; }
	}
	int *x = calloc(na + 1, sizeof(int));
	double tot = 0;
	for (;;) {
		double p = 1;
		for (int i = 0; i < na && p > 0; i++) {
			Node *d = a[i];
			p *= d->probs ? d->probs[row_at(d, x) * d->ns + x[i]] : 1.0 / d->ns;
			if (d->like) p *= d->like[x[i]];
		}
		if (p > 0) {
			tot += p;
			if (f) f(ctx, a, x, na, p);
		}
		int k = na - 1;
		while (k >= 0 && ++x[k] == a[k]->ns) x[k--] = 0;
		if (k < 0) break;
	}
	free(a); free(x);
	return tot;
}

static int check_compiled(Net *net, const char *what)
{
	if (!net->compiled) usage("%s: net %s is not compiled", what, net->name);
	return net->compiled;
}
static void bel_fn(void *ctx, Node **a, int *x, int na, double p)
{
	for (int i = 0; i < na; i++) a[i]->bel[x[i]] += p;
}
/* brings the beliefs of every active node up to date; 0 when the findings are impossible */
static int compute(Net *net)
{
	if (net->fresh) return 1;
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		free(d->bel);
		d->bel = active(d) ? calloc(d->ns, sizeof(double)) : NULL;
	}
	double tot = walk(net, bel_fn, NULL);
	if (tot <= 0) return 0;
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		if (d->bel) for (int s = 0; s < d->ns; s++) d->bel[s] /= tot;
	}
	net->fresh = 1;
	return 1;
}
static int update(Net *net, const char *what)
{
	if (!check_compiled(net, what)) return 0;
	if (compute(net)) return 1;
	err(E_INCONS, INCONS_FINDING_CND, "%s: the findings entered in net %s are impossible (inconsistent)", what, net->name);
	return 0;
}

/* the nodes of a node list, all of one net and without holes; NULL after an error */
static Node **list_nodes(jlong h, int *n, const char *what)
{
	List *l = get(h, K_LIST, what);
	if (!l) return NULL;
	*n = l->v.n;
	Node **a = malloc((*n + 1) * sizeof(Node *));
	for (int i = 0; i < *n; i++) {
		a[i] = l->v.v[i];
		if (!a[i] || a[i]->net != a[0]->net) {
			usage("%s: the node list has a hole or nodes of different nets", what);
			free(a);
			return NULL;
		}
	}
	if (*n == 0) { usage("%s: the node list is empty", what); free(a); return NULL; }
	return a;
}

/* ---------- streams and text ---------- */

static int load(Stream *s)
{
	if (!s->fname) return 1;
	FILE *f = fopen(s->fname, "rb");
	if (!f) { err(E_IO, 0, "cannot read file %s", s->fname); return 0; }
	fseek(f, 0, SEEK_END);
	long n = ftell(f);
	fseek(f, 0, SEEK_SET);
	free(s->buf);
	s->buf = malloc(n + 1);
	s->len = fread(s->buf, 1, n, f);
	s->buf[s->len] = 0;
	fclose(f);
	return 1;
}
static int store(Stream *s)
{
	if (!s->fname) return 1;
	FILE *f = fopen(s->fname, "wb");
	if (!f) { err(E_IO, 0, "cannot write file %s", s->fname); return 0; }
	fwrite(s->buf, 1, s->len, f);
	fclose(f);
	return 1;
}
typedef struct { char *b; size_t n, cap; } Buf;
static void bput(Buf *b, const char *fmt, ...)
{
	va_list ap;
	for (;;) {
		va_start(ap, fmt);
		int k = vsnprintf(b->b ? b->b + b->n : NULL, b->b ? b->cap - b->n : 0, fmt, ap);
		va_end(ap);
		if (b->b && b->n + k < b->cap) { b->n += k; return; }
		b->cap = 2 * (b->cap + k + 64);
		b->b = realloc(b->b, b->cap);
	}
}
static void bputesc(Buf *b, const char *key, const char *s)
{
	if (!s || !*s) return;
	bput(b, "%s ", key);
	for (; *s; s++)
		if (*s == '\\') bput(b, "\\\\");
		else if (*s == '\n') bput(b, "\\n");
		else if (*s == '\r') bput(b, "\\r");
		else bput(b, "%c", *s);
	bput(b, "\n");
}
static char *unesc(const char *s)
{
	char *r = malloc(strlen(s) + 1), *o = r;
	for (; *s; s++) {
		if (*s == '\\' && s[1]) {
			s++;
			*o++ = *s == 'n' ? '\n' : *s == 'r' ? '\r' : *s;
		} else *o++ = *s;
	}
	*o = 0;
	return r;
}
/* splits a line in place on the given separators; returns the number of tokens */
static int split(char *line, const char *sep, char ***tok)
{
	int n = 0, cap = 8;
	*tok = malloc(cap * sizeof(char *));
	for (char *t = strtok(line, sep); t; t = strtok(NULL, sep)) {
		if (n == cap) *tok = realloc(*tok, (cap *= 2) * sizeof(char *));
		(*tok)[n++] = t;
	}
	return n;
}

static void write_info(Buf *b, Info *inf)
{
	bputesc(b, "title", inf->title);
	bputesc(b, "comment", inf->comment);
	bputesc(b, "icon", inf->icon);
	for (int k = 0; k < inf->fields.n; k++) {
		Field *f = inf->fields.v[k];
		bput(b, "field %s ", f->name);
		for (int j = 0; j < f->len; j++) bput(b, "%02x", (unsigned char)f->v[j]);
		bput(b, "\n");
	}
}
/* a line of the key and the names of the nodes (or nodesets) of v, if any */
static void write_names(Buf *b, const char *key, Vec *v, int sets)
{
	if (!v->n) return;
	bput(b, "%s", key);
	for (int k = 0; k < v->n; k++) bput(b, " %s", sets ? ((Nodeset *)v->v[k])->name : ((Node *)v->v[k])->name);
	bput(b, "\n");
}
/* the net as text; with handles, each node's handle too (the undo list's texts) */
static void write_net(Net *net, Buf *b, int handles)
{
	char sb[32];
	bput(b, "# Bayes net, plain text format of the Bayesian-net stand-in (stubs/neticaj)\nnet %s\n", net->name);
	write_info(b, &net->inf);
	bput(b, "autoupdate %d\n", net->autoupdate);
	for (int i = 0; i < net->sets.n; i++) bput(b, "nodeset %s %d\n", ((Nodeset *)net->sets.v[i])->name, ((Nodeset *)net->sets.v[i])->color);
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		bput(b, "\nnode %s %d %d\n", d->name, d->kind, d->ns);
		if (handles) bput(b, "handle %lld\n", (long long)d->h);
		write_info(b, &d->inf);
		int named = 0;
		for (int s = 0; s < d->ns; s++) named |= d->sn[s] && d->sn[s][0];
		if (named) {
			bput(b, "states");
			for (int s = 0; s < d->ns; s++) bput(b, " %s", d->sn[s] && d->sn[s][0] ? d->sn[s] : "-");
			bput(b, "\n");
		}
		for (int s = 0; s < d->ns; s++) {
			sprintf(sb, "statetitle %d", s);
			bputesc(b, sb, d->st[s]);
			sprintf(sb, "statecomment %d", s);
			bputesc(b, sb, d->sc[s]);
		}
		if (d->lev) {
			bput(b, "levels");
			for (int s = 0; s < d->ns; s++) bput(b, " %.17g", d->lev[s]);
			bput(b, "\n");
		}
		write_names(b, "parents", &d->par->v, 0);
		for (int k = 0; k < d->in.n; k++) if (d->in.v[k]) bput(b, "inputname %d %s\n", k, (char *)d->in.v[k]);
		write_names(b, "nodesets", &d->sets, 1);
		bput(b, "position %.17g %.17g\n", d->x, d->y);
		if (d->probs) {
			int r = nrows(d);
			bput(b, "probs");
			for (int k = 0; k < r * d->ns; k++) bput(b, " %.9g", d->probs[k]);
			bput(b, "\nexperience");
			for (int k = 0; k < r; k++) bput(b, " %.17g", d->exper[k]);
			bput(b, "\n");
		}
	}
	if (net->elim) write_names(b, "\nelimorder", &net->elim->v, 0);
	bput(b, "end\n");
}
static char *net_text(Net *net, int handles)
{
	Buf b = {0};
	write_net(net, &b, handles);
	return b.b;
}

/* parses a net file; NULL after an error */
static Net *read_net(JNIEnv *env, const char *text)
{
	char *copy = strdup(text), *save = NULL, **tok = NULL;
	Net *net = NULL;
	Node *d = NULL;
	Vec later = {0}, owner = {0};   /* parents, input names and tables, read once every node exists */
	int lineno = 0, bad = 0, ended = 0;
	for (char *line = strtok_r(copy, "\n", &save); line && !bad && !ended; line = strtok_r(NULL, "\n", &save)) {
		lineno++;
		size_t len = strlen(line);
		if (len && line[len - 1] == '\r') line[--len] = 0;
		char *rest = line + strspn(line, " \t"), *arg, name[64];
		if (!*rest || *rest == '#') continue;
		char *key = rest;
		rest += strcspn(rest, " \t");
		if (*rest) *rest++ = 0;
		arg = rest + strcspn(rest, " \t");                  /* what follows the first word of rest */
		if (*arg) arg++;
		Info *inf = d ? &d->inf : net ? &net->inf : NULL;
		bad = lineno;
		if (!strcmp(key, "net") && !net) {
			net = new_net(rest);
			if (valid_name(rest, 1)) bad = 0;
		} else if (!net) ;
		else if (!strcmp(key, "title") || !strcmp(key, "comment") || !strcmp(key, "icon")) {
			char **t = key[0] == 't' ? &inf->title : key[0] == 'c' ? &inf->comment : &inf->icon;
			free(*t);
			*t = unesc(rest);
			bad = 0;
		} else if (!strcmp(key, "field") && sscanf(rest, "%63s", name) == 1 && valid_name(name, 0)) {
			int n = strlen(arg) / 2;
			char *v = malloc(n + 1);
			bad = 0;
			for (int k = 0; k < n; k++) if (sscanf(arg + 2 * k, "%2hhx", (unsigned char *)v + k) != 1) bad = lineno;
			set_field(&inf->fields, name, v, n);
			free(v);
		} else if (!strcmp(key, "autoupdate") && !d) { net->autoupdate = atoi(rest); bad = 0; }
		else if (!strcmp(key, "nodeset") && !d && sscanf(rest, "%63s", name) == 1 && valid_name(name, 1)) {
			nodeset(net, name, 1)->color = atoi(arg);
			bad = 0;
		} else if (!strcmp(key, "elimorder")) {
			int n = split(rest, " \t", &tok);
			free_list(net->elim);
			net->elim = new_list(1);
			bad = 0;
			for (int k = 0; k < n; k++)
				if (!node_named(net, tok[k]) || vfind(&net->elim->v, node_named(net, tok[k])) >= 0) bad = lineno;
				else vpush(&net->elim->v, node_named(net, tok[k]));
			free(tok);
		} else if (!strcmp(key, "end")) ended = 1, bad = 0;
		else if (!strcmp(key, "node")) {
			int kind, ns;
			if (sscanf(rest, "%63s %d %d", name, &kind, &ns) == 3 && valid_name(name, 1) && !node_named(net, name)
			    && kind >= NATURE && kind <= DISCONNECTED && ns >= 0) {
				d = new_node(net, name, ns);
				d->kind = kind;
				bad = 0;
			}
		} else if (!d) ;
		else if (!strcmp(key, "handle")) { d->orig = atoll(rest); bad = 0; }
		else if (!strcmp(key, "states") || !strcmp(key, "levels") || !strcmp(key, "nodesets")) {
			int n = split(rest, " \t", &tok);
			if (n == d->ns || key[0] == 'n') bad = 0;
			if (key[0] == 'l' && !bad) d->lev = malloc((n + 1) * sizeof(double));
			for (int s = 0; s < n && !bad; s++)
				if (key[0] == 'l') d->lev[s] = strtod(tok[s], NULL);
				else if (key[0] == 'n') vpush(&d->sets, nodeset(net, tok[s], 1));
				else if (strcmp(tok[s], "-")) d->sn[s] = strdup(tok[s]);
			free(tok);
		} else if (!strcmp(key, "statetitle") || !strcmp(key, "statecomment")) {
			char **a = key[5] == 't' ? d->st : d->sc;
			int s = atoi(rest);
			if (s >= 0 && s < d->ns) { free(a[s]); a[s] = unesc(arg); bad = 0; }
		} else if (!strcmp(key, "position")) {
			if (sscanf(rest, "%lf %lf", &d->x, &d->y) == 2) bad = 0;
		} else if (!strcmp(key, "parents") || !strcmp(key, "inputname") || !strcmp(key, "probs") || !strcmp(key, "experience")) {
			vpush(&later, key);
			vpush(&later, rest);
			vpush(&owner, d);
			bad = 0;
		}
	}
	if (!bad && !ended) bad = lineno + 1;
	for (int pass = 0; pass < 2 && !bad; pass++)          /* the parents first, then the rest */
		for (int i = 0; i < owner.n && !bad; i++) {
			char *key = later.v[2 * i];
			int parents = !strcmp(key, "parents");
			if (parents != (pass == 0)) continue;
			d = owner.v[i];
			int n = split(later.v[2 * i + 1], " \t", &tok);
			if (parents)
				for (int k = 0; k < n && !bad; k++) {
					Node *p = node_named(net, tok[k]);
					if (!p || p == d || vfind(&d->par->v, p) >= 0 || reaches(d, p)) bad = -1;
					else { vpush(&d->par->v, p); vpush(&p->chi->v, d); }
				}
			else if (key[0] == 'i') {
				int k = atoi(tok[0]);
				if (n != 2 || k < 0 || k >= d->par->v.n || !valid_name(tok[1], 1)) bad = -1;
				else {
					while (d->in.n <= k) vpush(&d->in, NULL);
					setstr((char **)&d->in.v[k], tok[1]);
				}
			} else {
				ensure_table(d);
				if (n != (key[0] == 'p' ? nrows(d) * d->ns : nrows(d))) bad = -1;
				for (int k = 0; k < n && !bad; k++)
					if (key[0] == 'p') d->probs[k] = strtof(tok[k], NULL);
					else d->exper[k] = strtod(tok[k], NULL);
			}
			free(tok);
		}
	free(later.v); free(owner.v); free(copy);
	if (!bad && net) return net;
	if (bad > 0) err(E_FORMAT, 0, "ReadNet: the net file is not in the stand-in's format (at line %d)", bad);
	else err(E_FORMAT, 0, "ReadNet: the parents, input names or a table of a node in the net file do not fit");
	if (net) delete_net(env, net);
	return NULL;
}

/* ---------- undo and redo ---------- */

#define UNDO_MAX 32

/* before an edit: the net's text goes on its undo list (unless the last one there is the same) and its redo list empties */
static void snap(Net *net)
{
	char *t = net_text(net, 1);
	if (net->undo.n && !strcmp(net->undo.v[net->undo.n - 1], t)) free(t);
	else {
		if (net->undo.n == UNDO_MAX) { free(net->undo.v[0]); vdel(&net->undo, 0); }
		vpush(&net->undo, t);
	}
	free_strs((char **)net->redo.v, net->redo.n);
	net->redo = (Vec){0};
}
#define ENODE(h) NODE(h) return; snap(nd->net)
#define ENET(h) NET(h) return; snap(net)

/* Makes the net what its text says. A node that the text names by its handle keeps its handle, Java
   wrapper, listeners and findings; the others are deleted (with their events) or made. */
static void restore(JNIEnv *env, Net *net, const char *text)
{
	Net *t = read_net(env, text);
	if (!t) return;
	for (int i = net->nodes->v.n - 1; i >= 0; i--) {
		Node *d = net->nodes->v.v[i];
		int k = 0;
		while (k < t->nodes->v.n && ((Node *)t->nodes->v.v[k])->orig != d->h) k++;
		if (k == t->nodes->v.n) delete_node(env, d, 1);
	}
	for (int i = 0; i < t->nodes->v.n; i++) {
		Node *n = t->nodes->v.v[i], *d = find(n->orig, K_NODE);
		if (!d || d->net != net) continue;
		relist(d, n);
		unreg(n->h);
		slots[d->h - 1].p = n;
		n->h = d->h; n->jobj = d->jobj; n->lis = d->lis;
		d->h = 0; d->jobj = NULL; d->lis = (Vec){0};
		if (n->ns == d->ns) { n->finding = d->finding; n->like = d->like; d->like = NULL; }
	}
	for (int i = 0; i < net->nodes->v.n; i++) free_node(env, net->nodes->v.v[i]);
	net->nodes->v.n = 0;
	vdel(&nets, vfind(&nets, t));
	nets.v[vfind(&nets, net)] = t;
	unreg(t->h);
	slots[net->h - 1].p = t;
	t->h = net->h; t->jobj = net->jobj; t->lis = net->lis; t->undo = net->undo; t->redo = net->redo; t->fname = net->fname;
	net->h = 0; net->jobj = NULL; net->lis = net->undo = net->redo = (Vec){0}; net->fname = NULL;
	free_net(env, net);
}
/* undoes (or redoes) the last edit that changed the net: -1 when there is none */
static int step(JNIEnv *env, Net *net, int redo)
{
	Vec *from = redo ? &net->redo : &net->undo, *to = redo ? &net->undo : &net->redo;
	char *cur = net_text(net, 1);
	while (from->n && !strcmp(from->v[from->n - 1], cur)) free(from->v[--from->n]);
	if (!from->n) { free(cur); return -1; }
	char *t = from->v[--from->n];
	vpush(to, cur);
	restore(env, net, t);
	free(t);
	return 0;
}

/* ---------- findings ---------- */

static void clear_finding(Node *d)
{
	free(d->like);
	d->like = NULL;
	d->finding = NO_FINDING;
}
static void set_finding(Node *d, int s)
{
	clear_finding(d);
	d->like = calloc(d->ns, sizeof(float));
	d->like[s] = 1;
	d->finding = s;
}
static int check_state(Node *d, int s, const char *what)
{
	if (s >= 0 && s < d->ns) return 1;
	usage("%s: state %d is out of range for node %s, which has %d states", what, s, d->name, d->ns);
	return 0;
}

/* ---------- case files ---------- */

typedef struct { int ncol, nrow; char **col, **cell; size_t *pos, *end; char *copy; } Table;
typedef struct { int n, nn; int *v; double *w; jlong *id; } Rows;   /* v[row * nn + index of node in net] */

static void free_table(Table *t) { free(t->col); free(t->cell); free(t->pos); free(t->end); free(t->copy); }
static void free_rows(Rows *r) { free(r->v); free(r->w); free(r->id); }

/* reads the header and the cases of a case file; the cells are NULL where a row is short */
static int parse_table(const char *text, Table *t, const char *what)
{
	char sep[8] = " \t,\r";
	sep[4] = (char)delim;
	memset(t, 0, sizeof(Table));
	t->copy = strdup(text ? text : "");
	int cap = 0;
	for (char *line = t->copy, *next; line && *line; line = next) {
		next = strchr(line, '\n');
		size_t at = line - t->copy;
		if (next) *next++ = 0;
		char *p = line + strspn(line, sep);
		if (!*p || *p == '#') continue;
		char **tok;
		int n = split(line, sep, &tok);
		if (!t->col) { t->col = tok; t->ncol = n; continue; }
		if (n > t->ncol) {
			err(E_FORMAT, 0, "%s: case %d of the case file has more values than its header has names", what, t->nrow + 1);
			free(tok);
			return 0;
		}
		if (t->nrow == cap) {
			cap = cap ? 2 * cap : 64;
			t->cell = realloc(t->cell, (size_t)cap * t->ncol * sizeof(char *));
			t->pos = realloc(t->pos, cap * sizeof(size_t));
			t->end = realloc(t->end, cap * sizeof(size_t));
		}
		for (int c = 0; c < t->ncol; c++) t->cell[(size_t)t->nrow * t->ncol + c] = c < n ? tok[c] : NULL;
		t->pos[t->nrow] = at;
		t->end[t->nrow++] = next ? (size_t)(next - t->copy) : strlen(text);
		free(tok);
	}
	return 1;
}
/* Turns the cells into state indices of the net's nodes (-1 where unknown). A column that names
   no node of the net is an error when strict, and otherwise left out. */
static int map_rows(Table *t, Net *net, Rows *r, int strict, const char *what)
{
	int nn = net->nodes->v.n, ok = 1;
	memset(r, 0, sizeof(Rows));
	r->n = t->nrow;
	r->nn = nn;
	r->v = malloc(((size_t)t->nrow * nn + 1) * sizeof(int));
	r->w = malloc((t->nrow + 1) * sizeof(double));
	r->id = malloc((t->nrow + 1) * sizeof(jlong));
	for (size_t i = 0; i < (size_t)t->nrow * nn; i++) r->v[i] = -1;
	for (int i = 0; i < t->nrow; i++) { r->w[i] = 1; r->id[i] = -1; }
	for (int c = 0; c < t->ncol && ok; c++) {
		const char *name = t->col[c];
		int special = !strcmp(name, "IDnum") ? 1 : !strcmp(name, "NumCases") ? 2 : 0;
		Node *d = special ? NULL : node_named(net, name);
		if (!special && !d) {
			if (strict) { usage("%s: the case file gives a finding for node %s, which net %s does not have", what, name, net->name); ok = 0; }
			continue;
		}
		int di = d ? vfind(&net->nodes->v, d) : -1;
		for (int i = 0; i < t->nrow && ok; i++) {
			const char *v = t->cell[(size_t)i * t->ncol + c];
			if (!v || (v[0] == missing && !v[1]) || !strcmp(v, "*") || !strcmp(v, "?")) continue;
			if (special == 1) r->id[i] = atoll(v);
			else if (special == 2) r->w[i] = atof(v);
			else if ((r->v[(size_t)i * nn + di] = state_of(d, v)) < 0) {
				usage("%s: %s in case %d is not a state of node %s", what, v, i + 1, d->name);
				ok = 0;
			}
		}
	}
	if (!ok) free_rows(r);
	return ok;
}
static int read_rows(const char *text, Net *net, Rows *r, int strict, const char *what)
{
	Table t;
	int ok = parse_table(text, &t, what) && map_rows(&t, net, r, strict, what);
	free_table(&t);
	return ok;
}

/* Learning by counting: each case that gives a node and all its parents adds its weight to that
   row; a row with new cases becomes (probs * experience * prior + counts) / (its total). */
static void count(Net *net, Node **nodes, int n, Rows *r, double weight, double prior)
{
	for (int k = 0; k < n; k++) {
		Node *d = nodes[k];
		if (d->ns == 0) continue;
		ensure_table(d);
		int rows = nrows(d), np = d->par->v.n, di = vfind(&net->nodes->v, d);
		int *pi = malloc((np + 1) * sizeof(int));
		for (int j = 0; j < np; j++) pi[j] = vfind(&net->nodes->v, d->par->v.v[j]);
		double *cnt = calloc((size_t)rows * d->ns, sizeof(double)), *tot = calloc(rows, sizeof(double));
		for (int i = 0; i < r->n; i++) {
			int *v = r->v + (size_t)i * r->nn, row = 0, j;
			if (v[di] < 0) continue;
			for (j = 0; j < np && v[pi[j]] >= 0; j++) row = row * ((Node *)d->par->v.v[j])->ns + v[pi[j]];
			if (j < np) continue;
			cnt[row * d->ns + v[di]] += r->w[i] * weight;
			tot[row] += r->w[i] * weight;
		}
		for (int row = 0; row < rows; row++) {
			if (tot[row] <= 0) continue;
			double e = d->exper[row] * prior;
			for (int s = 0; s < d->ns; s++)
				d->probs[row * d->ns + s] = (float)((d->probs[row * d->ns + s] * e + cnt[row * d->ns + s]) / (e + tot[row]));
			d->exper[row] = e + tot[row];
		}
		free(pi); free(cnt); free(tot);
	}
	changed(net, 0);
}

/* ======================= the natives ======================= */

/* ---------- environment and errors ---------- */

FN(jlong, NewNeticaEnviron_1bn)(JNIEnv *env, jclass c, jstring licence)
{
	LOCK;
	/* the licence string is not looked at */
	if (!envh) envh = reg(K_ENV, &envh);
	return envh;
}
FN(jint, InitNetica_1bn)(JNIEnv *env, jclass c, jlong e, jobjectArray msg)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) { put0(env, msg, "no such environment"); return -1; }
	put0(env, msg, "Stand-in for the native Bayesian-net library started");
	return 0;
}
FN(jint, CloseNetica_1bn)(JNIEnv *env, jclass c, jlong e, jobjectArray msg)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return -1;
	while (nets.n) delete_net(env, nets.v[nets.n - 1]);
	for (int i = 0; i < nslots; i++) {
		void *p = slots[i].p;
		if (!p) continue;
		switch (slots[i].kind) {
		case K_STREAM: free(((Stream *)p)->fname); free(((Stream *)p)->buf); break;
		case K_CASESET:
			for (int k = 0; k < ((Caseset *)p)->files.n; k++) { free(((CFile *)((Caseset *)p)->files.v[k])->text); free(((Caseset *)p)->files.v[k]); }
			free(((Caseset *)p)->files.v);
			break;
		case K_TESTER: for (int k = 0; k < ((Tester *)p)->nt; k++) free(((Tester *)p)->sc[k].conf); free(((Tester *)p)->test); free(((Tester *)p)->sc); break;
		case K_ERR: free(((Err *)p)->msg); break;
		case K_LIST: free(((List *)p)->v.v); break;
		case K_DB: mysql_close(((DBMan *)p)->db); break;
		}
		if (slots[i].kind != K_ENV) free(p);
		slots[i].p = NULL;
	}
	errs.n = 0;
	envh = 0;
	delim = '\t';
	missing = '*';
	argcheck = 3;
	memlimit = 4096;
	return 0;
}
FN(jint, GetNeticaVersion_1bn)(JNIEnv *env, jclass c, jlong e, jobjectArray v)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	/* Environ.getVersionString() looks for "3.25" and for the library's name in this */
	put0(env, v, "3.25 (stand-in libNeticaJ, plain text)");
	return 325;
}
/* The Java side's codes, in the order Environ passes them, against the stand-in's own: the number
   of the first that differs (1 for the first), or 0. The last is its sum of learning methods. */
FN(jint, enumeratedTypesMatch_1javaApi)(JNIEnv *env, jclass c, jint a, jdouble b, jdouble d, jint e, jchar f, jint g,
                                   jint h, jint i, jint j, jint k, jint l, jlong m, jint n, jint o)
{
	double given[] = { a, b, d, e, f, g, h, i, j, k, l, m, n, o };
	double own[] = { 40, INFINITY, UNDEF_DBL, -1, 0xffff, 184, 28, 3458, -180, -37, -461, 1655, 1296,
	                 2 * COUNTING + 3 * EM + 5 * GRADIENT };
	for (int block = 0; block < 14; block++) if (given[block] != own[block]) return block + 1;
	return 0;
}
FN(jdouble, GetInfinityDbl_1ns)(JNIEnv *env, jclass c) { return INFINITY; }
FN(jdouble, GetUndefDbl_1ns)(JNIEnv *env, jclass c) { return UNDEF_DBL; }
FN(void, SetLanguage_1ns)(JNIEnv *env, jclass c, jstring lang, jlong e) { }

FN(jint, ArgumentChecking_1ns)(JNIEnv *env, jclass c, jint level, jlong e)
{
	LOCK;
	int old = argcheck;
	if (get(e, K_ENV, WHAT) && level >= 0) argcheck = level;   /* every check is made at any level */
	return old;
}
FN(jdouble, LimitMemoryUsage_1ns)(JNIEnv *env, jclass c, jdouble mb, jlong e)
{
	LOCK;
	if (get(e, K_ENV, WHAT) && mb >= 0) memlimit = mb;       /* kept and reported only */
	return memlimit;
}
FN(jchar, SetCaseFileDelimChar_1ns)(JNIEnv *env, jclass c, jchar ch, jlong e)
{
	LOCK;
	jchar old = delim;
	if (get(e, K_ENV, WHAT) && ch != 65535) delim = ch;
	return old;
}
FN(jchar, SetMissingDataChar_1ns)(JNIEnv *env, jclass c, jchar ch, jlong e)
{
	LOCK;
	jchar old = missing;
	if (get(e, K_ENV, WHAT) && ch != 65535) missing = ch;
	return old;
}

FN(jlong, GetError_1ns)(JNIEnv *env, jclass c, jlong e, jint minsev, jlong after)
{
	LOCK;
	if (e != envh || !envh) return 0;
	int i = 0;
	if (after) {
		while (i < errs.n && ((Err *)errs.v[i])->h != after) i++;
		i++;
	}
	for (; i < errs.n; i++) if (((Err *)errs.v[i])->sev >= minsev) return ((Err *)errs.v[i])->h;
	return 0;
}
FN(jint, ErrorNumber_1ns)(JNIEnv *env, jclass c, jlong e) { LOCK; Err *x = get(e, K_ERR, WHAT); return x ? x->num : 0; }
FN(jint, ErrorSeverity_1ns)(JNIEnv *env, jclass c, jlong e) { LOCK; Err *x = get(e, K_ERR, WHAT); return x ? x->sev : 0; }
FN(jboolean, ErrorCategory_1ns)(JNIEnv *env, jclass c, jint mask, jlong e)
{
	LOCK;
	Err *x = get(e, K_ERR, WHAT);
	return x && (x->cat & mask);
}
FN(jstring, ErrorMessage_1ns)(JNIEnv *env, jclass c, jlong e)
{
	LOCK;
	Err *x = get(e, K_ERR, WHAT);
	return newstr(env, x ? x->msg : "");
}
static void drop_error(int i)
{
	Err *x = errs.v[i];
	vdel(&errs, i);
	unreg(x->h);
	free(x->msg);
	free(x);
}
FN(void, ClearError_1ns)(JNIEnv *env, jclass c, jlong e)
{
	LOCK;
	for (int i = 0; i < errs.n; i++) if (((Err *)errs.v[i])->h == e) { drop_error(i); return; }
}
FN(void, ClearErrors_1ns)(JNIEnv *env, jclass c, jlong e, jint maxsev)
{
	LOCK;
	if (e != envh) return;
	for (int i = errs.n - 1; i >= 0; i--) if (((Err *)errs.v[i])->sev <= maxsev) drop_error(i);
}

/* ---------- nets ---------- */

/* the name, when it is legal for a net or node (and no other node of net has it); NULL after an error */
static char *legal_name(JNIEnv *env, jstring s, Net *net, Node *self, const char *what)
{
	char *name = jstr(env, s);
	Node *other = name && net ? node_named(net, name) : NULL;
	if (!valid_name(name, 1)) usage("%s: \"%s\" is not a legal name (a letter, then letters, digits or _, at most %d)", what, name ? name : "", NAME_MAX_LEN);
	else if (other && other != self) usage("%s: net %s already has a node named %s", what, net->name, name);
	else return name;
	free(name);
	return NULL;
}
FN(jlong, NewNet_1bn)(JNIEnv *env, jclass c, jstring jname_, jlong e)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	char *name = legal_name(env, jname_, NULL, NULL, WHAT);
	jlong h = name ? new_net(name)->h : 0;
	free(name);
	return h;
}
/* a copy of the net, all that its text holds, under the new name; the options are not read */
FN(jlong, CopyNet_1bn)(JNIEnv *env, jclass c, jlong h, jstring jname_, jlong e, jstring options)
{
	LOCK;
	NET(h) return 0;
	char *name = get(e, K_ENV, WHAT) ? legal_name(env, jname_, NULL, NULL, WHAT) : NULL, *text = name ? net_text(net, 0) : NULL;
	Net *copy = text ? read_net(env, text) : NULL;
	if (copy) setstr(&copy->name, name);
	free(name); free(text);
	return copy ? copy->h : 0;
}
FN(void, DeleteNet_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return; delete_net(env, net); }
FN(jlong, GetNthNet_1bn)(JNIEnv *env, jclass c, jint i, jlong e)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	return i >= 0 && i < nets.n ? ((Net *)nets.v[i])->h : 0;
}
FN(void, SetJavaApiNet_1bn)(JNIEnv *env, jclass c, jlong h, jobject o)
{
	LOCK;
	NET(h) return;
	if (net->jobj) (*env)->DeleteGlobalRef(env, net->jobj);
	net->jobj = o ? (*env)->NewGlobalRef(env, o) : NULL;
}
FN(jobject, GetJavaApiNet_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NET(h) return NULL;
	return net->jobj ? (*env)->NewLocalRef(env, net->jobj) : NULL;
}
/* mask -1 registers the listener and returns its id; mask 0 takes the registration id away */
static jlong listen(JNIEnv *env, Vec *lis, jlong id, jobject l, jint mask)
{
	if (mask) {
		Lis *x = malloc(sizeof(Lis));
		x->id = ++next_listener_id;
		x->l = (*env)->NewGlobalRef(env, l);
		vpush(lis, x);
		return x->id;
	}
	for (int i = 0; i < lis->n; i++) {
		Lis *x = lis->v[i];
		if (x->id == id) {
			(*env)->DeleteGlobalRef(env, x->l);
			free(x);
			vdel(lis, i);
			break;
		}
	}
	return 0;
}
FN(jlong, AddNetListener_1bn)(JNIEnv *env, jclass c, jlong h, jlong id, jobject l, jint mask)
{
	LOCK;
	NET(h) return 0;
	return listen(env, &net->lis, id, l, mask);
}
FN(jstring, GetNetName_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return NULL; return newstr(env, net->name); }
FN(jstring, GetNetFileName_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return NULL; return newstr(env, net->fname); }
FN(void, SetNetName_1bn)(JNIEnv *env, jclass c, jlong h, jstring s)
{
	LOCK;
	ENET(h);
	char *name = legal_name(env, s, NULL, NULL, WHAT);
	if (name) setstr(&net->name, name);
	free(name);
}
FN(jlong, GetNetNodes_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return 0; return net->nodes->h; }
FN(jlong, NodeNamed_1bn)(JNIEnv *env, jclass c, jstring s, jlong h)
{
	LOCK;
	NET(h) return 0;
	char *name = jstr(env, s);
	Node *d = name ? node_named(net, name) : NULL;   /* no such node: 0, and no error */
	free(name);
	return d ? d->h : 0;
}
FN(void, CompileNet_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NET(h) return;
	double configs = 1;
	for (int i = 0; i < net->nodes->v.n; i++) {
		Node *d = net->nodes->v.v[i];
		if (!active(d)) continue;
		configs *= d->ns;
		for (int j = 0; j < d->par->v.n; j++)
			if (!active(d->par->v.v[j])) {
				usage("CompileNet: node %s has parent %s, which has no states or is a utility or disconnected node", d->name, ((Node *)d->par->v.v[j])->name);
				return;
			}
	}
	if (configs > MAX_CONFIGS) {
		err(E_UNSUPPORTED, 0, "CompileNet: net %s has %.0f joint configurations; the stand-in enumerates at most %d", net->name, configs, MAX_CONFIGS);
		return;
	}
	net->compiled = 1;
	net->fresh = 0;
}
FN(void, UncompileNet_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return; changed(net, 1); }
FN(jint, GetNetAutoUpdate_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return 0; return net->autoupdate; }
FN(void, SetNetAutoUpdate_1bn)(JNIEnv *env, jclass c, jlong h, jint v) { LOCK; NET(h) return; net->autoupdate = v; }
FN(void, RetractNetFindings_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NET(h) return;
	for (int i = 0; i < net->nodes->v.n; i++) clear_finding(net->nodes->v.v[i]);
	changed(net, 0);
}
FN(jdouble, FindingsProbability_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NET(h) return 0;
	if (!check_compiled(net, WHAT)) return 0;
	return walk(net, NULL, NULL);
}

/* ---------- nodes ---------- */

FN(jlong, NewNode_1bn)(JNIEnv *env, jclass c, jstring s, jint ns, jlong h)
{
	LOCK;
	NET(h) return 0;
	snap(net);
	char *name = legal_name(env, s, net, NULL, WHAT);
	jlong r = 0;
	if (name && ns < 0) usage("NewNode: node %s cannot have %d states", name, ns);
	else if (name) r = new_node(net, name, ns)->h;
	free(name);
	return r;
}
FN(void, DeleteNode_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; ENODE(h); delete_node(env, nd, 1); }
FN(void, SetJavaApiNode_1bn)(JNIEnv *env, jclass c, jlong h, jobject o)
{
	LOCK;
	NODE(h) return;
	if (nd->jobj) (*env)->DeleteGlobalRef(env, nd->jobj);
	nd->jobj = o ? (*env)->NewGlobalRef(env, o) : NULL;
}
FN(jobject, GetJavaApiNode_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return NULL;
	return nd->jobj ? (*env)->NewLocalRef(env, nd->jobj) : NULL;
}
FN(jlong, AddNodeListener_1bn)(JNIEnv *env, jclass c, jlong h, jlong id, jobject l, jint mask)
{
	LOCK;
	NODE(h) return 0;
	return listen(env, &nd->lis, id, l, mask);
}
FN(jstring, GetNodeName_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return NULL; return newstr(env, nd->name); }
FN(void, SetNodeName_1bn)(JNIEnv *env, jclass c, jlong h, jstring s)
{
	LOCK;
	ENODE(h);
	char *name = legal_name(env, s, nd->net, nd, WHAT);
	if (name) setstr(&nd->name, name);
	free(name);
}

/* the title, comment, icon and user fields of a net or (node set) a node; *net receives the net */
static Info *info(jlong h, int node, Net **net, const char *what)
{
	Node *d = node ? get(h, K_NODE, what) : NULL;
	*net = node ? (d ? d->net : NULL) : get(h, K_NET, what);
	return !*net ? NULL : node ? &d->inf : &(*net)->inf;
}
#define TEXT(Obj, node, Attr, attr) \
FN(jstring, Get##Obj##Attr##_1bn)(JNIEnv *env, jclass c, jlong h) \
{ LOCK; Net *net; Info *i = info(h, node, &net, WHAT); return i ? newstr(env, i->attr) : NULL; } \
FN(void, Set##Obj##Attr##_1bn)(JNIEnv *env, jclass c, jlong h, jstring s) \
{ LOCK; Net *net; Info *i = info(h, node, &net, WHAT); if (i) { snap(net); free(i->attr); i->attr = jstr(env, s); } }
TEXT(Net, 0, Title, title)
TEXT(Net, 0, Comment, comment)
TEXT(Net, 0, Icon, icon)
TEXT(Node, 1, Title, title)
TEXT(Node, 1, Comment, comment)
TEXT(Node, 1, Icon, icon)

/* The value given (NULL: none) goes under the field's name. type[0] receives -1 when there is no
   field of that name (or number), else 0; the value size is not needed. */
static void set_user_field(JNIEnv *env, Info *i, jstring jname_, jbyteArray v, int len, const char *what)
{
	char *name = jstr(env, jname_), *b = NULL;
	int n = v ? (*env)->GetArrayLength(env, v) : 0;
	if (!valid_name(name, 0) || len < 0 || len > n)
		usage("%s: \"%s\" is not a legal field name, or %d bytes of %d given", what, name ? name : "", len, n);
	else {
		if (v) (*env)->GetByteArrayRegion(env, v, 0, len, (jbyte *)(b = malloc(len + 1)));
		set_field(&i->fields, name, b, len);
	}
	free(b); free(name);
}
static jbyteArray user_field(JNIEnv *env, Info *i, jstring jname_, jintArray type)
{
	char *name = jstr(env, jname_);
	Field *f = name ? field(&i->fields, name) : NULL;
	jint t = f ? 0 : -1;
	free(name);
	PUT0(Int, type, &t);
	return f ? newbytes(env, f->v, f->len) : NULL;
}
static void nth_field(JNIEnv *env, Info *i, int n, jobjectArray name, jintArray type)
{
	Field *f = n >= 0 && n < i->fields.n ? i->fields.v[n] : NULL;
	jint t = f ? 0 : -1;
	PUT0(Int, type, &t);
	if (f) put0(env, name, f->name);
}
#define FIELDS(Obj, node) \
FN(void, Set##Obj##UserField_1bn)(JNIEnv *env, jclass c, jlong h, jstring name, jbyteArray v, jint len, jint kind) \
{ LOCK; Net *net; Info *i = info(h, node, &net, WHAT); if (i) { snap(net); set_user_field(env, i, name, v, len, WHAT); } } \
FN(jbyteArray, Get##Obj##UserField_1bn)(JNIEnv *env, jclass c, jlong h, jstring name, jintArray type, jint size) \
{ LOCK; Net *net; Info *i = info(h, node, &net, WHAT); return i ? user_field(env, i, name, type) : NULL; } \
FN(void, Get##Obj##NthUserField_1bn)(JNIEnv *env, jclass c, jlong h, jint n, jobjectArray name, jobjectArray v, jintArray type, jint size) \
{ LOCK; Net *net; Info *i = info(h, node, &net, WHAT); if (i) nth_field(env, i, n, name, type); }
FIELDS(Net, 0)
FIELDS(Node, 1)

FN(jint, GetNodeKind_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->kind; }
FN(void, SetNodeKind_1bn)(JNIEnv *env, jclass c, jlong h, jint k)
{
	LOCK;
	ENODE(h);
	if (k < NATURE || k > DISCONNECTED) { usage("SetNodeKind: %d is not a node kind", k); return; }
	nd->kind = k;
	changed(nd->net, 1);
}
FN(jint, GetNodeType_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->ns > 0 ? 2 : 1; }
FN(jint, GetNodeNumberStates_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->ns; }
FN(jlong, GetNodeParents_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->par->h; }
FN(jlong, GetNodeChildren_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->chi->h; }
FN(jstring, GetNodeStateName_1bn)(JNIEnv *env, jclass c, jlong h, jint s)
{
	LOCK;
	NODE(h) return NULL;
	if (!check_state(nd, s, WHAT)) return NULL;
	return newstr(env, nd->sn[s]);
}
/* state titles, and (comment set) state comments */
static jstring state_text(JNIEnv *env, jlong h, jint s, int comment, const char *what)
{
	Node *d = get(h, K_NODE, what);
	return d && check_state(d, s, what) ? newstr(env, (comment ? d->sc : d->st)[s]) : NULL;
}
static void set_state_text(JNIEnv *env, jlong h, jint s, jstring t, int comment, const char *what)
{
	Node *d = get(h, K_NODE, what);
	if (!d || !check_state(d, s, what)) return;
	snap(d->net);
	char **a = comment ? d->sc : d->st;
	free(a[s]);
	a[s] = jstr(env, t);
}
FN(jstring, GetNodeStateTitle_1bn)(JNIEnv *env, jclass c, jlong h, jint s) { LOCK; return state_text(env, h, s, 0, WHAT); }
FN(jstring, GetNodeStateComment_1bn)(JNIEnv *env, jclass c, jlong h, jint s) { LOCK; return state_text(env, h, s, 1, WHAT); }
FN(void, SetNodeStateTitle_1bn)(JNIEnv *env, jclass c, jlong h, jint s, jstring t) { LOCK; set_state_text(env, h, s, t, 0, WHAT); }
FN(void, SetNodeStateComment_1bn)(JNIEnv *env, jclass c, jlong h, jint s, jstring t) { LOCK; set_state_text(env, h, s, t, 1, WHAT); }
static int set_state_name(Node *d, int s, const char *name, const char *what)
{
	int other = name ? state_named(d, name) : NO_FINDING;
	if (!valid_name(name, 0) || (other >= 0 && other != s)) {
		usage("%s: \"%s\" is not a legal state name, or node %s has it already", what, name ? name : "", d->name);
		return 0;
	}
	setstr(&d->sn[s], name);
	return 1;
}
FN(void, SetNodeStateName_1bn)(JNIEnv *env, jclass c, jlong h, jint s, jstring t)
{
	LOCK;
	ENODE(h);
	if (!check_state(nd, s, WHAT)) return;
	char *name = jstr(env, t);
	set_state_name(nd, s, name, WHAT);
	free(name);
}
FN(void, SetNodeStateNames_1bn)(JNIEnv *env, jclass c, jlong h, jstring t)
{
	LOCK;
	ENODE(h);
	char *names = jstr(env, t), **tok;
	int n = split(names ? names : (char *)"", NAME_DELIMS, &tok);
	if (n != nd->ns) usage("SetNodeStateNames: %d names given for node %s, which has %d states", n, nd->name, nd->ns);
	else {
		for (int s = 0; s < n; s++) setstr(&nd->sn[s], NULL);
		for (int s = 0; s < n && set_state_name(nd, s, tok[s], WHAT); s++) ;
	}
	free(tok);
	free(names);
}
FN(jint, StateNamed_1bn)(JNIEnv *env, jclass c, jstring t, jlong h)
{
	LOCK;
	NODE(h) return NO_FINDING;
	char *name = jstr(env, t);
	int s = name ? state_named(nd, name) : NO_FINDING;
	free(name);
	return s;
}
static int check_parent(Node *d, int i, const char *what)
{
	if (i >= 0 && i < d->par->v.n) return 1;
	usage("%s: node %s has no parent number %d", what, d->name, i);
	return 0;
}
FN(jint, AddLink_1bn)(JNIEnv *env, jclass c, jlong parent, jlong child)
{
	LOCK;
	Node *p = get(parent, K_NODE, WHAT), *ch = p ? get(child, K_NODE, WHAT) : NULL;
	if (!ch) return -1;
	snap(ch->net);
	return add_link(p, ch);
}
FN(void, DeleteLink_1bn)(JNIEnv *env, jclass c, jint i, jlong h)
{
	LOCK;
	ENODE(h);
	if (check_parent(nd, i, WHAT)) unlink_parent(nd, i);
}
/* the new parent takes the old one's place, input name and part of the table */
FN(void, SwitchNodeParent_1bn)(JNIEnv *env, jclass c, jint i, jlong h, jlong hp)
{
	LOCK;
	ENODE(h);
	if (!hp) { left_out(WHAT, "inputs without a parent node"); return; }
	Node *p = get(hp, K_NODE, WHAT), *old = p && check_parent(nd, i, WHAT) ? nd->par->v.v[i] : NULL;
	if (!old) return;
	if (p->net != nd->net || p == nd || (p != old && vfind(&nd->par->v, p) >= 0) || p->ns != old->ns || reaches(nd, p)) {
		usage("SwitchNodeParent: %s cannot take the place of %s as a parent of %s (it must be of the net, with as many states, and make no cycle)", p->name, old->name, nd->name);
		return;
	}
	Node **np = parents(nd, 0);
	np[i] = p;
	relink(nd, np, nd->par->v.n, np);
	free(np);
}

/* Turns the link p -> c around by Bayes' rule, keeping the joint distribution: c gets the parents
   of p too, and p those of c. No other path may lead from p to c. */
static int reverse(Node *p, Node *c, const char *what)
{
	if (vfind(&c->par->v, p) < 0 || p->kind > CONSTANT || c->kind > CONSTANT || !p->ns || !c->ns) {
		usage("%s: %s is not a parent of %s, or they are not nature or constant nodes with states", what, p->name, c->name);
		return 0;
	}
	for (int k = 0; k < p->chi->v.n; k++)
		if (p->chi->v.v[k] != c && reaches(p->chi->v.v[k], c)) { usage("%s: another path leads from %s to %s", what, p->name, c->name); return 0; }
	Vec u = {0};                        /* the parents of both, but p */
	for (int k = 0; k < c->par->v.n; k++) if (c->par->v.v[k] != p) vpush(&u, c->par->v.v[k]);
	for (int k = 0; k < p->par->v.n; k++) if (vfind(&u, p->par->v.v[k]) < 0) vpush(&u, p->par->v.v[k]);
	int nu = u.n, rows = 1, *x = calloc(nu + 2, sizeof(int));
	for (int k = 0; k < nu; k++) { ((Node *)u.v[k])->idx = k; rows *= ((Node *)u.v[k])->ns; }
	p->idx = nu;
	c->idx = nu + 1;
	ensure_table(p); ensure_table(c);
	float *tc = malloc((size_t)rows * c->ns * sizeof(float)), *tp = malloc((size_t)rows * c->ns * p->ns * sizeof(float));
	double *f = malloc(p->ns * sizeof(double));
	for (int row = 0; row < rows; row++) {
		decode(row, (Node **)u.v, nu, x);
		for (x[nu + 1] = 0; x[nu + 1] < c->ns; x[nu + 1]++) {
			int r = row * c->ns + x[nu + 1];
			double sum = 0;
			for (x[nu] = 0; x[nu] < p->ns; x[nu]++)
				sum += f[x[nu]] = p->probs[row_at(p, x) * p->ns + x[nu]] * c->probs[row_at(c, x) * c->ns + x[nu + 1]];
			tc[r] = sum;
			for (int s = 0; s < p->ns; s++) tp[r * p->ns + s] = sum > 0 ? f[s] / sum : 1.0f / p->ns;
		}
	}
	Node **np = malloc((nu + 2) * sizeof(Node *)), **role = parents(c, 0);
	memcpy(np, u.v, nu * sizeof(Node *));
	relink(c, np, nu, role);
	free(role);
	role = parents(p, 0);
	np[nu] = c;
	relink(p, np, nu + 1, role);
	free(c->probs); free(p->probs);
	c->probs = tc;
	p->probs = tp;
	memset(c->exper, 0, rows * sizeof(double));
	memset(p->exper, 0, (size_t)rows * c->ns * sizeof(double));
	free(np); free(role); free(u.v); free(x); free(f);
	return 1;
}
FN(void, ReverseLink_1bn)(JNIEnv *env, jclass c, jlong parent, jlong child)
{
	LOCK;
	Node *p = get(parent, K_NODE, WHAT), *ch = p ? get(child, K_NODE, WHAT) : NULL;
	if (!ch) return;
	snap(ch->net);
	reverse(p, ch, WHAT);
}
/* Takes the node out of its net, the distribution of the others staying the same: the links to
   its children are turned around, each time that to a child no other child of it leads to. */
static int absorb(JNIEnv *env, Node *d, const char *what)
{
	if (d->finding != NO_FINDING) { usage("%s: node %s has a finding; the stand-in absorbs nodes without findings only", what, d->name); return 0; }
	while (d->chi->v.n) {
		Node *first = NULL;              /* a child that no other child of d leads to */
		for (int k = 0; k < d->chi->v.n && !first; k++) {
			first = d->chi->v.v[k];
			for (int j = 0; j < d->chi->v.n && first; j++) if (j != k && reaches(d->chi->v.v[j], first)) first = NULL;
		}
		if (!reverse(d, first, what)) return 0;
	}
	delete_node(env, d, 1);
	return 1;
}
FN(void, AbsorbNodes_1bn)(JNIEnv *env, jclass c, jlong list)
{
	LOCK;
	int n;
	Node **a = list_nodes(list, &n, WHAT);
	if (!a) return;
	snap(a[0]->net);
	for (int i = 0; i < n; i++) {
		int j = 0;
		while (j < i && a[j] != a[i]) j++;
		if (j == i && !absorb(env, a[i], WHAT)) break;
	}
	free(a);
}
/* Copies of the listed nodes go into the net, a number added to the name where it has a node so
   named, and the list of them is returned. Links among them stay; a link from another node goes
   to the net's node of that name if it has as many states (within one net: the same node), or
   away as by DeleteLink. */
FN(jlong, CopyNodes_1bn)(JNIEnv *env, jclass c, jlong list, jlong h, jstring options)
{
	LOCK;
	int n;
	Net *dst = get(h, K_NET, WHAT);
	Node **a = dst ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return 0;
	snap(dst);
	char *text = net_text(a[0]->net, 0), name[NAME_MAX_LEN + 8];
	Net *t = read_net(env, text);                     /* a copy of their net, whose nodes move */
	Vec moved = {0};
	for (int i = 0; i < n; i++) {
		Node *d = t->nodes->v.v[vfind(&a[0]->net->nodes->v, a[i])];
		if (vfind(&moved, d) < 0) vpush(&moved, d);
	}
	for (int i = 0; i < moved.n; i++) {
		Node *d = moved.v[i], **role = parents(d, 0), **keep = parents(d, 0);
		int m = 0;
		for (int j = 0; j < d->par->v.n; j++) {
			Node *q = vfind(&moved, role[j]) >= 0 ? role[j] : node_named(dst, role[j]->name);
			if (q && q->ns == role[j]->ns) keep[m++] = role[j] = q;
		}
		relink(d, keep, m, role);
		free(role); free(keep);
		for (int j = d->chi->v.n - 1; j >= 0; j--) {
			Node *ch = d->chi->v.v[j];
			if (vfind(&moved, ch) < 0) unlink_parent(ch, vfind(&ch->par->v, d));
		}
	}
	List *out = new_list(0);
	for (int i = 0; i < moved.n; i++) {
		Node *d = moved.v[i];
		strcpy(name, d->name);
		for (int k = 1; node_named(dst, name); k++) snprintf(name, sizeof name, "%.24s%d", d->name, k);
		setstr(&d->name, name);
		vdel(&t->nodes->v, vfind(&t->nodes->v, d));
		d->net = dst;
		vpush(&dst->nodes->v, d);
		for (int k = 0; k < d->sets.n; k++) {
			Nodeset *s = d->sets.v[k], *to = nodeset(dst, s->name, 0);
			if (!to) (to = nodeset(dst, s->name, 1))->color = s->color;
			d->sets.v[k] = to;
		}
		vpush(&out->v, d);
	}
	changed(dst, 1);
	delete_net(env, t);
	free(text); free(moved.v); free(a);
	return out->h;
}

/* input names: an input without one is also found by its parent's name */
FN(jstring, GetNodeInputName_1bn)(JNIEnv *env, jclass c, jlong h, jint i)
{
	LOCK;
	NODE(h) return NULL;
	return check_parent(nd, i, WHAT) ? newstr(env, i < nd->in.n ? nd->in.v[i] : NULL) : NULL;
}
FN(void, SetNodeInputName_1bn)(JNIEnv *env, jclass c, jlong h, jint i, jstring s)
{
	LOCK;
	ENODE(h);
	if (!check_parent(nd, i, WHAT)) return;
	char *name = jstr(env, s);
	int other = -1;
	for (int k = 0; k < nd->in.n && name; k++) if (k != i && nd->in.v[k] && !strcmp(nd->in.v[k], name)) other = k;
	if (name && *name && (!valid_name(name, 1) || other >= 0))
		usage("SetNodeInputName: \"%s\" is not a legal name, or another input of node %s has it", name, nd->name);
	else {
		while (nd->in.n <= i) vpush(&nd->in, NULL);
		setstr((char **)&nd->in.v[i], name && *name ? name : NULL);
	}
	free(name);
}
FN(jint, InputNamed_1bn)(JNIEnv *env, jclass c, jstring s, jlong h)
{
	LOCK;
	NODE(h) return -1;
	char *name = jstr(env, s);
	int r = -1;
	for (int by_parent = 0; by_parent < 2 && r < 0 && name && *name; by_parent++)
		for (int i = 0; i < nd->par->v.n && r < 0; i++)
			if (!strcmp(by_parent ? ((Node *)nd->par->v.v[i])->name : i < nd->in.n && nd->in.v[i] ? nd->in.v[i] : "", name)) r = i;
	free(name);
	return r;
}

/* ---------- nodesets ---------- */

/* the net's nodeset of that name: made if need be (make 1), or else NULL, with an error if make is 2 */
static Nodeset *named_set(JNIEnv *env, Net *net, jstring s, int make, const char *what)
{
	char *name = jstr(env, s);
	Nodeset *set = valid_name(name, 1) ? nodeset(net, name, make == 1) : NULL;
	if (!set && (make || !valid_name(name, 1))) usage("%s: net %s has no nodeset \"%s\", or that is not a legal name", what, net->name, name ? name : "");
	free(name);
	return set;
}
FN(void, AddNodeToNodeset_1bn)(JNIEnv *env, jclass c, jlong h, jstring s)
{
	LOCK;
	ENODE(h);
	Nodeset *set = named_set(env, nd->net, s, 1, WHAT);
	if (set && vfind(&nd->sets, set) < 0) vpush(&nd->sets, set);
}
FN(void, RemoveNodeFromNodeset_1bn)(JNIEnv *env, jclass c, jlong h, jstring s)
{
	LOCK;
	ENODE(h);
	Nodeset *set = named_set(env, nd->net, s, 0, WHAT);
	if (set && vfind(&nd->sets, set) >= 0) vdel(&nd->sets, vfind(&nd->sets, set));
}
FN(jboolean, IsNodeInNodeset_1bn)(JNIEnv *env, jclass c, jlong h, jstring s)
{
	LOCK;
	NODE(h) return 0;
	Nodeset *set = named_set(env, nd->net, s, 0, WHAT);
	return set && vfind(&nd->sets, set) >= 0;
}
/* the names of the net's nodesets, in their order, separated by commas (the stand-in has no details to add) */
FN(jstring, GetAllNodesets_1bn)(JNIEnv *env, jclass c, jlong h, jboolean details, jlong extra)
{
	LOCK;
	NET(h) return NULL;
	Buf b = {0};
	for (int i = 0; i < net->sets.n; i++) bput(&b, "%s%s", i ? "," : "", ((Nodeset *)net->sets.v[i])->name);
	jstring r = newstr(env, b.b);
	free(b.b);
	return r;
}
/* the nodesets named come first, in the order given */
FN(void, ReorderNodesets_1bn)(JNIEnv *env, jclass c, jlong h, jstring s, jlong nodes)
{
	LOCK;
	ENET(h);
	char *names = jstr(env, s), **tok;
	int n = split(names ? names : (char *)"", NAME_DELIMS, &tok), k = 0;
	while (k < n && nodeset(net, tok[k], 0)) k++;
	if (k < n) usage("ReorderNodesets: net %s has no nodeset %s", net->name, tok[k]);
	for (int i = n - 1; i >= 0 && k == n; i--) {
		Nodeset *set = nodeset(net, tok[i], 0);
		vdel(&net->sets, vfind(&net->sets, set));
		vins(&net->sets, 0, set);
	}
	free(tok); free(names);
}
/* an RGB colour; -1 asks for it (the nodeset must exist); either way the old one is returned (-1: none) */
FN(jint, SetNodesetColor_1bn)(JNIEnv *env, jclass c, jstring s, jint color, jlong h, jlong user)
{
	LOCK;
	NET(h) return -1;
	if (color != -1) snap(net);
	Nodeset *set = named_set(env, net, s, color == -1 ? 2 : 1, WHAT);
	int old = set ? set->color : -1;
	if (set && color != -1) set->color = color;
	return old;
}

/* ---------- states ---------- */

/* the n entries of size sz of a in their new places: entry k is a's entry map[k] (0 where that is -1) */
static void *remap(void *a, size_t sz, int *map, int n)
{
	if (!a) return NULL;
	char *r = calloc(n + 1, sz);
	for (int k = 0; k < n; k++) if (map[k] >= 0) memcpy(r + k * sz, (char *)a + map[k] * sz, sz);
	free(a);
	return r;
}
/* Gives d n states, its new state k being its old state map[k], or a new one where that is -1:
   that has probability 0 in d's table, and the rows of its children's tables for it are uniform.
   Every old state keeps a place. */
static void restate(Node *d, int *map, int n)
{
	int old = d->ns, rows = nrows(d);
	if (d->probs) {
		float *p = calloc((size_t)rows * n + 1, sizeof(float));
		for (int row = 0; row < rows; row++)
			for (int k = 0; k < n; k++) if (map[k] >= 0) p[row * n + k] = d->probs[row * old + map[k]];
		free(d->probs);
		d->probs = p;
	}
	d->sn = remap(d->sn, sizeof(char *), map, n);
	d->st = remap(d->st, sizeof(char *), map, n);
	d->sc = remap(d->sc, sizeof(char *), map, n);
	d->lev = remap(d->lev, sizeof(double), map, n);
	if (d->like) {
		d->like = remap(d->like, sizeof(float), map, n);
		for (int k = 0; k < n; k++) if (map[k] < 0) d->like[k] = d->finding < 0;
		for (int k = 0; k < n && d->finding >= 0; k++) if (map[k] == d->finding) { d->finding = k; break; }
	}
	for (int i = 0; i < d->chi->v.n; i++) {
		Node *ch = d->chi->v.v[i];
		int j = vfind(&ch->par->v, d), lo = 1, crows = nrows(ch) / old * n;
		if (!ch->probs) continue;
		for (int k = j + 1; k < ch->par->v.n; k++) lo *= ((Node *)ch->par->v.v[k])->ns;
		float *p = malloc((size_t)crows * ch->ns * sizeof(float));
		double *e = calloc(crows, sizeof(double));
		for (int r = 0; r < crows; r++) {
			int m = map[r / lo % n], orow = (r / lo / n * old + m) * lo + r % lo;
			for (int s = 0; s < ch->ns; s++) p[r * ch->ns + s] = m >= 0 ? ch->probs[orow * ch->ns + s] : 1.0f / ch->ns;
			if (m >= 0) e[r] = ch->exper[orow];
		}
		free(ch->probs); free(ch->exper);
		ch->probs = p;
		ch->exper = e;
	}
	d->ns = n;
	changed(d->net, 1);
}
/* count new states go before state before (outside 0..states: after the last), with the names
   given (none: no names) and, if the node has levels, the level given */
FN(void, AddNodeStates_1bn)(JNIEnv *env, jclass c, jlong h, jint before, jstring jnames, jint count, jdouble level)
{
	LOCK;
	ENODE(h);
	char *names = jstr(env, jnames), **tok;
	int n = split(names ? names : (char *)"", NAME_DELIMS, &tok), ns = nd->ns, ok = ns > 0 && count > 0 && (n == 0 || n == count);
	for (int k = 0; k < n && ok; k++) {
		ok = valid_name(tok[k], 0) && state_named(nd, tok[k]) < 0;
		for (int j = 0; j < k; j++) ok &= strcmp(tok[j], tok[k]) != 0;
	}
	if (!ok) usage("AddNodeStates: node %s (with states) cannot take %d new states named \"%s\" (legal new names, one per state, or none)", nd->name, count, names ? names : "");
	else {
		int *map = malloc((ns + count) * sizeof(int));
		if (before < 0 || before > ns) before = ns;
		for (int k = 0; k < ns + count; k++) map[k] = k < before ? k : k < before + count ? -1 : k - count;
		restate(nd, map, ns + count);
		for (int k = 0; k < n; k++) nd->sn[before + k] = strdup(tok[k]);
		for (int k = 0; k < count && nd->lev; k++) nd->lev[before + k] = level;
		free(map);
	}
	free(tok); free(names);
}
/* order[k] is the old number of the new state k */
FN(void, ReorderNodeStates_1bn)(JNIEnv *env, jclass c, jlong h, jintArray order)
{
	LOCK;
	ENODE(h);
	int n, *map = jints(env, order, &n), ok = n == nd->ns && n > 0;
	char *seen = calloc(n + 1, 1);
	for (int k = 0; k < n && ok; k++) ok = map[k] >= 0 && map[k] < n && !seen[map[k]]++;
	if (!ok) usage("ReorderNodeStates: the order must give each of the %d states of node %s once", nd->ns, nd->name);
	else restate(nd, map, n);
	free(map); free(seen);
}
/* a real per state, for a node with states; n 0 takes them away */
FN(void, SetNodeLevels_1bn)(JNIEnv *env, jclass c, jlong h, jint n, jdoubleArray lev)
{
	LOCK;
	ENODE(h);
	if (n && !nd->ns) left_out(WHAT, CONTINUOUS);
	else if (n && (n != nd->ns || !lev || (*env)->GetArrayLength(env, lev) < n)) usage("SetNodeLevels: node %s needs a level for each of its %d states", nd->name, nd->ns);
	else {
		free(nd->lev);
		nd->lev = n ? malloc(n * sizeof(double)) : NULL;
		if (n) (*env)->GetDoubleArrayRegion(env, lev, 0, n, nd->lev);
	}
}
FN(jdoubleArray, GetNodeLevels_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return NULL;
	if (!nd->lev) return NULL;
	jdoubleArray a = (*env)->NewDoubleArray(env, nd->ns);
	(*env)->SetDoubleArrayRegion(env, a, 0, nd->ns, nd->lev);
	return a;
}
static int has_levels(Node *d, const char *what)
{
	if (!d->ns) left_out(what, CONTINUOUS);
	else if (!d->lev) usage("%s: node %s has no levels (a real for each state)", what, d->name);
	return d->lev != NULL;
}


/* ---------- tables ---------- */

/* the first row matching the parent states, or -1 after an error; a NULL array means the whole
   table; EVERY_STATE matches any state of that parent when any is set */
static int parent_rows(Node *d, JNIEnv *env, jintArray ps, int any, int *match, const char *what)
{
	int n, *st = jints(env, ps, &n), rows = nrows(d), np = d->par->v.n;
	if (n != np) {
		usage("%s: %d parent states given for node %s, which has %d parents", what, n, d->name, np);
		free(st);
		return -1;
	}
	for (int j = 0; j < np; j++) {
		Node *p = d->par->v.v[j];
		if (!(st[j] >= 0 && st[j] < p->ns) && !(any && st[j] == EVERY_STATE)) {
			usage("%s: state %d is out of range for parent %s of node %s", what, st[j], p->name, d->name);
			free(st);
			return -1;
		}
	}
	int first = -1;
	for (int row = 0; row < rows; row++) {
		int t = row, ok = 1;
		for (int j = np - 1; j >= 0; j--) {
			int pn = ((Node *)d->par->v.v[j])->ns;
			if (st[j] != EVERY_STATE && st[j] != t % pn) ok = 0;
			t /= pn;
		}
		match[row] = ok;
		if (ok && first < 0) first = row;
	}
	free(st);
	return first;
}
/* the row v goes in the rows for the parent states ps, or with ps NULL, v is the whole table */
static void set_rows(JNIEnv *env, Node *d, jintArray ps, float *v, const char *what)
{
	int rows = nrows(d), *match = malloc((rows + 1) * sizeof(int));
	if (!ps || parent_rows(d, env, ps, 1, match, what) >= 0) {
		ensure_table(d);
		for (int row = 0; row < rows; row++)
			if (!ps) memcpy(d->probs + row * d->ns, v + row * d->ns, d->ns * sizeof(float));
			else if (match[row]) memcpy(d->probs + row * d->ns, v, d->ns * sizeof(float));
		changed(d->net, 0);
	}
	free(match);
}
FN(void, SetNodeProbs_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps, jfloatArray pr)
{
	LOCK;
	ENODE(h);
	int rows = nrows(nd), ns = nd->ns, n = pr ? (*env)->GetArrayLength(env, pr) : 0;
	if (ns == 0) usage("SetNodeProbs: node %s has no states", nd->name);
	else if (!ps && n != rows * ns) usage("SetNodeProbs: the table of node %s needs %d numbers, not %d", nd->name, rows * ns, n);
	else if (ps && n != ns) usage("SetNodeProbs: a row of node %s needs %d numbers, not %d", nd->name, ns, n);
	else {
		float *v = malloc(n * sizeof(float));
		(*env)->GetFloatArrayRegion(env, pr, 0, n, v);
		set_rows(env, nd, ps, v, WHAT);
		free(v);
	}
}
FN(jfloatArray, GetNodeProbs_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps, jfloatArray out)
{
	LOCK;
	NODE(h) return NULL;
	int rows = nrows(nd), ns = nd->ns, row = 0;
	int *match = malloc((rows + 1) * sizeof(int));
	if (!nd->probs) usage("GetNodeProbs: node %s has no table", nd->name);
	else if (!ps || (row = parent_rows(nd, env, ps, 0, match, WHAT)) >= 0) {
		int n = ps ? ns : rows * ns;
		free(match);
		jfloatArray r = newfloats(env, nd->probs + row * ns, n);
		if (out && (*env)->GetArrayLength(env, out) >= n) (*env)->SetFloatArrayRegion(env, out, 0, n, nd->probs + row * ns);
		return r;
	}
	free(match);
	return NULL;
}
FN(void, SetNodeExperience_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps, jdouble e)
{
	LOCK;
	ENODE(h);
	int rows = nrows(nd), *match = malloc((rows + 1) * sizeof(int));
	if (nd->ns == 0) usage("SetNodeExperience: node %s has no states", nd->name);
	else if (parent_rows(nd, env, ps, 1, match, WHAT) >= 0) {
		ensure_table(nd);
		for (int row = 0; row < rows; row++) if (match[row]) nd->exper[row] = e;
	}
	free(match);
}
/* the sum of the experience of the matching rows */
FN(jdouble, GetNodeExperience_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps)
{
	LOCK;
	NODE(h) return 0;
	int rows = nrows(nd), *match = malloc((rows + 1) * sizeof(int));
	double sum = 0;
	if (parent_rows(nd, env, ps, 1, match, WHAT) >= 0 && nd->exper)
		for (int row = 0; row < rows; row++) if (match[row]) sum += nd->exper[row];
	free(match);
	return sum;
}
/* moves each row toward uniform by the degree, and its experience toward 0 */
FN(void, FadeCPTable_1bn)(JNIEnv *env, jclass c, jlong h, jdouble degree)
{
	LOCK;
	ENODE(h);
	if (degree < 0 || degree > 1) { usage("FadeCPTable: the degree must lie in 0..1, not %g", degree); return; }
	if (!nd->probs) return;
	for (int row = 0; row < nrows(nd); row++) {
		for (int s = 0; s < nd->ns; s++)
			nd->probs[row * nd->ns + s] = (float)((1 - degree) * nd->probs[row * nd->ns + s] + degree / nd->ns);
		nd->exper[row] *= 1 - degree;
	}
	changed(nd->net, 0);
}
FN(void, DeleteNodeTables_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	ENODE(h);
	free(nd->probs); free(nd->exper);
	nd->probs = NULL;
	nd->exper = NULL;
	changed(nd->net, 0);
}
/* a table has every row */
FN(jboolean, HasNodeTable_1bn)(JNIEnv *env, jclass c, jlong h, jbooleanArray complete)
{
	LOCK;
	NODE(h) return 0;
	jboolean has = nd->probs != NULL;
	PUT0(Boolean, complete, &has);
	return has;
}

/* function tables: a row that gives one state probability 1 */
static int det_state(Node *d, int row)
{
	int s = -1;
	for (int k = 0; k < d->ns; k++)
		if (d->probs[row * d->ns + k] == 1) s = k;
		else if (d->probs[row * d->ns + k] != 0) return -1;
	return s;
}
FN(jboolean, IsNodeDeterministic_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return 0;
	int row = 0, rows = nrows(nd);
	while (nd->probs && row < rows && det_state(nd, row) >= 0) row++;
	return nd->probs && row == rows;
}
/* the state of the row for the parent states ps; -1 after an error */
static int func_state(JNIEnv *env, Node *d, jintArray ps, const char *what)
{
	int *match = malloc((nrows(d) + 1) * sizeof(int)), row = d->probs ? parent_rows(d, env, ps, 0, match, what) : -1, s = -1;
	if (!d->probs) usage("%s: node %s has no table", what, d->name);
	else if (row >= 0 && (s = det_state(d, row)) < 0) usage("%s: the row of node %s for those parent states gives no one state probability 1", what, d->name);
	free(match);
	return s;
}
/* the rows for the parent states ps (EVERY_STATE: any) give state s probability 1 */
static void set_func(JNIEnv *env, Node *d, jintArray ps, int s, const char *what)
{
	if (!check_state(d, s, what)) return;
	float *v = calloc(d->ns, sizeof(float));
	v[s] = 1;
	set_rows(env, d, ps, v, what);
	free(v);
}
FN(jint, GetNodeFuncState_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps) { LOCK; NODE(h) return -1; return func_state(env, nd, ps, WHAT); }
FN(void, SetNodeFuncState_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps, jint s) { LOCK; ENODE(h); set_func(env, nd, ps, s, WHAT); }
/* a real function value is the level of a state */
FN(jdouble, GetNodeFuncReal_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps)
{
	LOCK;
	NODE(h) return UNDEF_DBL;
	int s = has_levels(nd, WHAT) ? func_state(env, nd, ps, WHAT) : -1;
	return s >= 0 ? nd->lev[s] : UNDEF_DBL;
}
FN(void, SetNodeFuncReal_1bn)(JNIEnv *env, jclass c, jlong h, jintArray ps, jdouble v)
{
	LOCK;
	ENODE(h);
	if (!has_levels(nd, WHAT)) return;
	int s = 0;
	while (s < nd->ns && nd->lev[s] != v) s++;
	if (s == nd->ns) usage("SetNodeFuncReal: no state of node %s has the level %g", nd->name, v);
	else set_func(env, nd, ps, s, WHAT);
}
/* the node's finding, or else the state its function table gives the calculated states of its parents; NO_FINDING when there is none */
static int calc_state(Node *d)
{
	int row = 0, s;
	if (d->finding >= 0 || !d->probs) return d->finding >= 0 ? d->finding : NO_FINDING;
	for (int j = 0; j < d->par->v.n; j++) {
		Node *p = d->par->v.v[j];
		if ((s = calc_state(p)) < 0) return NO_FINDING;
		row = row * p->ns + s;
	}
	s = det_state(d, row);
	return s >= 0 ? s : NO_FINDING;
}
FN(jint, CalcNodeState_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return NO_FINDING; return calc_state(nd); }
/* the level of the calculated state; undefined when there is none */
FN(jdouble, CalcNodeValue_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return UNDEF_DBL;
	int s = has_levels(nd, WHAT) ? calc_state(nd) : -1;
	return s >= 0 ? nd->lev[s] : UNDEF_DBL;
}

/* ---------- findings and beliefs ---------- */

FN(void, EnterFinding_1bn)(JNIEnv *env, jclass c, jlong h, jint s)
{
	LOCK;
	NODE(h) return;
	if (!check_state(nd, s, WHAT) || nd->finding == s) return;
	if (nd->finding != NO_FINDING) { usage("EnterFinding: node %s has a finding already; retract it first", nd->name); return; }
	set_finding(nd, s);
	changed(nd->net, 0);
}
FN(void, EnterFindingNot_1bn)(JNIEnv *env, jclass c, jlong h, jint s)
{
	LOCK;
	NODE(h) return;
	if (!check_state(nd, s, WHAT)) return;
	if (nd->finding != NO_FINDING && nd->finding != NEGATIVE_FINDING) { usage("EnterFindingNot: node %s has a finding already; retract it first", nd->name); return; }
	if (!nd->like) {
		nd->like = malloc(nd->ns * sizeof(float));
		for (int k = 0; k < nd->ns; k++) nd->like[k] = 1;
	}
	nd->like[s] = 0;
	nd->finding = NEGATIVE_FINDING;
	changed(nd->net, 0);
}
FN(void, EnterNodeLikelihood_1bn)(JNIEnv *env, jclass c, jlong h, jfloatArray a)
{
	LOCK;
	NODE(h) return;
	int n = a ? (*env)->GetArrayLength(env, a) : 0;
	float *v = malloc((n + 1) * sizeof(float)), sum = 0;
	int bad = n != nd->ns;
	if (a) (*env)->GetFloatArrayRegion(env, a, 0, n, v);
	for (int k = 0; k < n; k++) if (v[k] < 0) bad = 1; else sum += v[k];
	if (bad || sum <= 0) { usage("EnterNodeLikelihood: node %s needs %d likelihoods, none negative and not all 0", nd->name, nd->ns); free(v); return; }
	if (nd->finding != NO_FINDING) { usage("EnterNodeLikelihood: node %s has a finding already; retract it first", nd->name); free(v); return; }
	nd->like = v;
	nd->finding = LIKELIHOOD_FINDING;
	changed(nd->net, 0);
}
FN(void, RetractNodeFindings_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return; clear_finding(nd); changed(nd->net, 0); }
FN(jint, GetNodeFinding_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return NO_FINDING; return nd->finding; }
FN(jfloatArray, GetNodeLikelihood_1bn)(JNIEnv *env, jclass c, jlong h, jfloatArray level)
{
	LOCK;
	NODE(h) return NULL;
	float *ones = malloc((nd->ns + 1) * sizeof(float));
	for (int k = 0; k < nd->ns; k++) ones[k] = 1;
	jfloatArray r = newfloats(env, nd->like ? nd->like : ones, nd->ns);
	free(ones);
	return r;
}
/* whether the node has beliefs, brought up to date */
static int beliefs(Node *d, const char *what)
{
	if (!active(d)) usage("%s: node %s has no states or is a utility or disconnected node", what, d->name);
	return active(d) && update(d->net, what);
}
FN(jfloatArray, GetNodeBeliefs_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return NULL;
	if (!beliefs(nd, WHAT)) return NULL;
	float *f = malloc(nd->ns * sizeof(float));
	for (int s = 0; s < nd->ns; s++) f[s] = (float)nd->bel[s];
	jfloatArray r = newfloats(env, f, nd->ns);
	free(f);
	return r;
}
FN(jboolean, IsBeliefUpdated_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return 0; return nd->net->compiled && nd->net->fresh; }
/* the mean of the node's levels under its beliefs; var[0] receives their variance (which
   Node.getExpectedValue hands on as such) */
FN(jdouble, GetNodeExpectedValue_1bn)(JNIEnv *env, jclass c, jlong h, jdoubleArray var, jdoubleArray x3, jdoubleArray x4)
{
	LOCK;
	NODE(h) return UNDEF_DBL;
	if (!has_levels(nd, WHAT) || !beliefs(nd, WHAT)) return UNDEF_DBL;
	double mean = 0, v = 0;
	for (int s = 0; s < nd->ns; s++) mean += nd->bel[s] * nd->lev[s];
	for (int s = 0; s < nd->ns; s++) v += nd->bel[s] * (nd->lev[s] - mean) * (nd->lev[s] - mean);
	PUT0(Double, var, &v);
	return mean;
}
/* no real value can be entered: the stand-in has no continuous nodes */
FN(jdouble, GetNodeValueEntered_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	NODE(h) return UNDEF_DBL;
	if (!nd->ns) left_out(WHAT, CONTINUOUS);
	return UNDEF_DBL;
}

/* ---------- node lists ---------- */

FN(jlong, NewNodeList2_1bn)(JNIEnv *env, jclass c, jint size, jlong net)
{
	LOCK;
	List *l = new_list(0);
	for (int i = 0; i < size; i++) vpush(&l->v, NULL);
	return l->h;
}
FN(void, AddNodeToList_1bn)(JNIEnv *env, jclass c, jlong node, jlong list, jint pos)
{
	LOCK;
	List *l = get(list, K_LIST, WHAT);
	Node *d = node && l ? get(node, K_NODE, WHAT) : NULL;
	if (!l || (node && !d)) return;
	if (l->owned) { usage("AddNodeToList: that list belongs to a net or node"); return; }
	if (pos < 0 || pos > l->v.n) pos = l->v.n;
	vins(&l->v, pos, d);
}
FN(void, DeleteNodeList_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	List *l = get(h, K_LIST, WHAT);
	if (!l) return;
	if (l->owned) usage("DeleteNodeList: that list belongs to a net or node");
	else free_list(l);
}
FN(jint, LengthNodeList_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	List *l = get(h, K_LIST, WHAT);
	return l ? l->v.n : -1;
}
FN(jlong, NthNode_1bn)(JNIEnv *env, jclass c, jlong h, jint i)
{
	LOCK;
	List *l = get(h, K_LIST, WHAT);
	if (!l) return 0;
	if (i < 0 || i >= l->v.n) { usage("NthNode: index %d is outside the list of %d", i, l->v.n); return 0; }
	return l->v.v[i] ? ((Node *)l->v.v[i])->h : 0;
}

/* ---------- joint queries ---------- */

typedef struct { Node **nodes; int n; int *cfg; double acc; double *table; } Query;

/* the index of the listed nodes' configuration in x, or -1 when cfg is given and x differs */
static long qindex(Query *q, int *x)
{
	long k = 0;
	for (int i = 0; i < q->n; i++) {
		int s = x[q->nodes[i]->idx];
		if (q->cfg && q->cfg[i] != s) return -1;
		k = k * q->nodes[i]->ns + s;
	}
	return k;
}
static void joint_fn(void *ctx, Node **a, int *x, int na, double p)
{
	Query *q = ctx;
	long k = qindex(q, x);
	if (k < 0) return;
	if (q->table) q->table[k] += p;
	else q->acc += p;
}
/* the listed nodes, all active, of one compiled net; NULL after an error */
static Node **query_nodes(jlong list, int *n, const char *what)
{
	Node **a = list_nodes(list, n, what);
	if (!a) return NULL;
	for (int i = 0; i < *n; i++)
		if (!active(a[i])) { usage("%s: node %s has no states or is a utility or disconnected node", what, a[i]->name); free(a); return NULL; }
	if (!check_compiled(a[0]->net, what)) { free(a); return NULL; }
	return a;
}
FN(jdouble, JointProbability_1bn)(JNIEnv *env, jclass c, jlong list, jintArray states)
{
	LOCK;
	Query q = {0};
	if (!(q.nodes = query_nodes(list, &q.n, WHAT))) return 0;
	int n;
	q.cfg = jints(env, states, &n);
	double r = 0;
	if (n != q.n) usage("JointProbability: %d states given for %d nodes", n, q.n);
	else {
		int i = 0;
		while (i < n && check_state(q.nodes[i], q.cfg[i], WHAT)) i++;
		double tot = i < n ? 0 : walk(q.nodes[0]->net, joint_fn, &q);
		if (i == n && tot <= 0) err(E_INCONS, INCONS_FINDING_CND, "JointProbability: the findings are impossible (inconsistent)");
		else if (i == n) r = q.acc / tot;
	}
	free(q.cfg); free(q.nodes);
	return r;
}
FN(void, MostProbableConfig_1bn)(JNIEnv *env, jclass c, jlong list, jintArray out, jint unused)
{
	LOCK;
	Query q = {0};
	if (!(q.nodes = query_nodes(list, &q.n, WHAT))) return;
	double size = 1;
	for (int i = 0; i < q.n; i++) size *= q.nodes[i]->ns;
	if (size > MAX_CONFIGS) { err(E_UNSUPPORTED, 0, "MostProbableConfig: too many configurations for the stand-in"); free(q.nodes); return; }
	q.table = calloc((size_t)size, sizeof(double));
	if (walk(q.nodes[0]->net, joint_fn, &q) <= 0) err(E_INCONS, INCONS_FINDING_CND, "MostProbableConfig: the findings are impossible (inconsistent)");
	else if (!out || (*env)->GetArrayLength(env, out) < q.n) usage("MostProbableConfig: the result array is shorter than the node list");
	else {
		long best = 0;
		for (long k = 1; k < (long)size; k++) if (q.table[k] > q.table[best]) best = k;
		for (int i = q.n - 1; i >= 0; i--) {
			jint s = (jint)(best % q.nodes[i]->ns);
			(*env)->SetIntArrayRegion(env, out, i, 1, &s);
			best /= q.nodes[i]->ns;
		}
	}
	free(q.table); free(q.nodes);
}

/* Each listed node gets as its finding a state drawn from the joint distribution given the
   findings; a non-zero seed starts the generator anew. 0, or -1 after an error. */
static unsigned short rng[3] = { 0x330e, 0xabcd, 0x1234 };
typedef struct { double at, acc; int *x; } Draw;
static void draw_fn(void *ctx, Node **a, int *x, int na, double p)
{
	Draw *dr = ctx;
	if (dr->acc > dr->at) return;
	dr->acc += p;
	memcpy(dr->x, x, na * sizeof(int));
}
FN(jint, GenerateRandomCase_1bn)(JNIEnv *env, jclass c, jlong list, jint method, jdouble seed)
{
	LOCK;
	Query q = {0};
	if (!(q.nodes = query_nodes(list, &q.n, WHAT))) return -1;
	Net *net = q.nodes[0]->net;
	Draw dr = { 0, 0, calloc(net->nodes->v.n + 1, sizeof(int)) };
	if (seed != 0) memcpy(rng, (char *)&seed + sizeof seed - sizeof rng, sizeof rng);   /* its sign, exponent and first bits */
	double tot = walk(net, NULL, NULL);
	if (tot > 0) {
		dr.at = erand48(rng) * tot;
		walk(net, draw_fn, &dr);
		for (int i = 0; i < q.n; i++) set_finding(q.nodes[i], dr.x[q.nodes[i]->idx]);
		changed(net, 0);
	} else err(E_INCONS, INCONS_FINDING_CND, "GenerateRandomCase: the findings are impossible (inconsistent)");
	free(dr.x); free(q.nodes);
	return tot > 0 ? 0 : -1;
}

/* ---------- related nodes ---------- */

static const char *relations[] = { "parents", "children", "ancestors", "descendants", "connected", "spouses", "markov_blanket", NULL };

/* marks, by idx, the nodes one link (deep: any number of links) up (dir 1), down (2) or either way (3) from d */
static void reach_marks(Node *d, int dir, int deep, char *mark)
{
	Vec todo = {0};
	vpush(&todo, d);
	while (todo.n) {
		Node *x = todo.v[--todo.n];
		for (int up = 0; up < 2; up++)
			for (int k = 0; (dir & (up ? 1 : 2)) && k < (up ? x->par : x->chi)->v.n; k++) {
				Node *y = (up ? x->par : x->chi)->v.v[k];
				if (!mark[y->idx] && deep) vpush(&todo, y);
				mark[y->idx] = 1;
			}
	}
	free(todo.v);
}
/* marks, by idx, the nodes that have relation number rel (of those above) to d */
static void relate(Node *d, int rel, char *mark)
{
	static const int dir[] = { 1, 2, 1, 2, 3, 0, 3 };
	reach_marks(d, dir[rel], rel >= 2 && rel <= 4, mark);
	for (int k = 0; rel >= 5 && k < d->chi->v.n; k++) reach_marks(d->chi->v.v[k], 1, 0, mark);
	mark[d->idx] = 0;
}
/* The nodes of the net of a[0] that have any of the relations named (separated by commas) to any
   of a[0..n-1], marked by their index in the net; NULL after an error. */
static char *related(Node **a, int n, const char *rels, const char *what)
{
	Net *net = a[0]->net;
	int nn = net->nodes->v.n;
	for (int i = 0; i < nn; i++) ((Node *)net->nodes->v.v[i])->idx = i;
	char *mark = calloc(nn + 1, 1), *m = malloc(nn + 1), *copy = strdup(rels ? rels : ""), **tok;
	int nt = split(copy, ", \t", &tok), ok = nt > 0;
	for (int t = 0; t < nt && ok; t++) {
		int r = 0;
		while (relations[r] && strcmp(relations[r], tok[t])) r++;
		ok = relations[r] != NULL;
		for (int i = 0; i < n && ok; i++) {
			memset(m, 0, nn);
			relate(a[i], r, m);
			for (int k = 0; k < nn; k++) mark[k] |= m[k];
		}
	}
	if (!ok) usage("%s: \"%s\" is not a list of relations the stand-in knows (parents, children, ancestors, descendants, connected, spouses, markov_blanket)", what, rels ? rels : "");
	free(m); free(copy); free(tok);
	if (ok) return mark;
	free(mark);
	return NULL;
}
/* the caller's list gets the related nodes, in the net's order */
static void related_into(JNIEnv *env, jlong hout, Node **a, int n, jstring jrel, const char *what)
{
	List *out = get(hout, K_LIST, what);
	char *rel = jstr(env, jrel), *mark = out && !out->owned ? related(a, n, rel, what) : NULL;
	if (out && out->owned) usage("%s: the list for the result belongs to a net or node", what);
	if (mark) {
		out->v.n = 0;
		for (int k = 0; k < a[0]->net->nodes->v.n; k++) if (mark[k]) vpush(&out->v, a[0]->net->nodes->v.v[k]);
	}
	free(rel); free(mark);
}
FN(void, GetRelatedNodes_1bn)(JNIEnv *env, jclass c, jlong hout, jstring rel, jlong h)
{
	LOCK;
	NODE(h) return;
	related_into(env, hout, &nd, 1, rel, WHAT);
}
FN(void, GetRelatedNodesMult_1bn)(JNIEnv *env, jclass c, jlong hout, jstring rel, jlong list)
{
	LOCK;
	int n;
	Node **a = list_nodes(list, &n, WHAT);
	if (a) related_into(env, hout, a, n, rel, WHAT);
	free(a);
}
/* whether the node has the relation to node2 (it is one of node2's parents, ...) */
FN(jboolean, IsNodeRelated_1bn)(JNIEnv *env, jclass c, jlong h, jstring jrel, jlong h2)
{
	LOCK;
	Node *d = get(h, K_NODE, WHAT), *b = d ? get(h2, K_NODE, WHAT) : NULL;
	char *rel = jstr(env, jrel), *mark = b ? related(&b, 1, rel, WHAT) : NULL;
	jboolean yes = mark && d->net == b->net && mark[d->idx];
	free(rel); free(mark);
	return yes;
}

/* ---------- elimination order, size, undo ---------- */

FN(jlong, GetNetElimOrder_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return 0; return net->elim ? net->elim->h : 0; }
/* nodes of the net, each once (not all need be there); with list 0, none */
FN(void, SetNetElimOrder_1bn)(JNIEnv *env, jclass c, jlong h, jlong list)
{
	LOCK;
	ENET(h);
	int n = 0, ok = 1;
	Node **a = list ? list_nodes(list, &n, WHAT) : NULL;
	if (list && !a) return;
	for (int i = 0; i < n && ok; i++)
		for (int j = 0; j <= i && ok; j++) ok = a[i]->net == net && (j == i || a[i] != a[j]);
	if (!ok) usage("SetNetElimOrder: the nodes must be of net %s, each once", net->name);
	else {
		free_list(net->elim);
		net->elim = list ? new_list(1) : NULL;
		for (int i = 0; i < n; i++) vpush(&net->elim->v, a[i]);
	}
	free(a);
}
/* the configurations of node v and its neighbours left in the graph */
static double clique(Node **a, char *adj, char *gone, int n, int v)
{
	double size = a[v]->ns;
	for (int u = 0; u < n; u++) if (!gone[u] && adj[v * n + u]) size *= a[u]->ns;
	return size;
}
/* The bytes the tables of a junction tree of the net would take: its nodes with states leave its
   moral graph in its elimination order, then each time the one with the fewest configurations
   with its neighbours, each adding a table over itself and its neighbours. */
FN(jdouble, SizeCompiledNet_1bn)(JNIEnv *env, jclass c, jlong h, jint method)
{
	LOCK;
	NET(h) return 0;
	int n = net->nodes->v.n;
	Node **a = (Node **)net->nodes->v.v;
	char *adj = calloc((size_t)n * n + 1, 1), *gone = calloc(n + 1, 1);
	for (int i = 0; i < n; i++) a[i]->idx = i;
	for (int i = 0; i < n; i++) {
		gone[i] = !active(a[i]);
		for (int j = 0; j < a[i]->par->v.n; j++)
			for (int k = -1; k < j; k++) {          /* the node with each parent, and the parents in pairs */
				Node *p = a[i]->par->v.v[j], *q = k < 0 ? a[i] : a[i]->par->v.v[k];
				adj[p->idx * n + q->idx] = adj[q->idx * n + p->idx] = 1;
			}
	}
	double size = 0;
	for (;;) {
		int v = -1, listed = 0;
		for (int k = 0; net->elim && k < net->elim->v.n && !listed; k++)
			if (!gone[((Node *)net->elim->v.v[k])->idx]) v = ((Node *)net->elim->v.v[k])->idx, listed = 1;
		for (int i = 0; i < n && !listed; i++)
			if (!gone[i] && (v < 0 || clique(a, adj, gone, n, i) < clique(a, adj, gone, n, v))) v = i;
		if (v < 0) break;
		size += clique(a, adj, gone, n, v);
		for (int u = 0; u < n; u++)
			for (int w = 0; w < n; w++) if (adj[v * n + u] && adj[v * n + w] && u != w) adj[u * n + w] = 1;
		gone[v] = 1;
	}
	free(adj); free(gone);
	return size * sizeof(float);
}
/* the edits of nets are undone and redone; the threshold is not read; -1 when there is none */
FN(jint, UndoNetLastOper_1bn)(JNIEnv *env, jclass c, jlong h, jdouble threshold) { LOCK; NET(h) return -1; return step(env, net, 0); }
FN(jint, RedoNetOper_1bn)(JNIEnv *env, jclass c, jlong h, jdouble threshold) { LOCK; NET(h) return -1; return step(env, net, 1); }

/* ---------- streams, net files and case files ---------- */

static Stream *new_stream(JNIEnv *env, jstring fname)
{
	Stream *s = calloc(1, sizeof(Stream));
	s->fname = jstr(env, fname);
	s->buf = strdup("");
	s->h = reg(K_STREAM, s);
	return s;
}
FN(jlong, NewFileStream_1ns)(JNIEnv *env, jclass c, jstring fname, jlong e, jstring mode)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	if (!fname) { usage("NewFileStream: no file name"); return 0; }
	return new_stream(env, fname)->h;
}
FN(jlong, NewMemoryStream_1ns)(JNIEnv *env, jclass c, jstring name, jlong e, jstring unused)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	return new_stream(env, NULL)->h;
}
FN(void, DeleteStream_1ns)(JNIEnv *env, jclass c, jlong h, jlong buffer)
{
	LOCK;
	Stream *s = get(h, K_STREAM, WHAT);
	if (!s) return;
	unreg(h);
	free(s->fname); free(s->buf); free(s);
}
/* the contents replace the stream's; the stream's handle stands for the buffer */
FN(jlong, SetStreamContents_1ns)(JNIEnv *env, jclass c, jlong h, jbyteArray bytes, jboolean changed_)
{
	LOCK;
	Stream *s = get(h, K_STREAM, WHAT);
	if (!s) return 0;
	int n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
	free(s->buf);
	s->buf = malloc(n + 1);
	if (bytes) (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)s->buf);
	s->buf[n] = 0;
	s->len = n;
	s->rpos = 0;
	return h;
}
FN(jbyteArray, GetStreamContents_1ns)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	Stream *s = get(h, K_STREAM, WHAT);
	if (!s) return NULL;
	return newbytes(env, s->buf, s->len);
}
/* replaces the stream's contents, or appends to what this stream wrote before */
static int put_text(Stream *s, const char *text, size_t n, int append)
{
	if (!append || !s->written) s->len = 0;
	s->buf = realloc(s->buf, s->len + n + 1);
	memcpy(s->buf + s->len, text, n);
	s->len += n;
	s->buf[s->len] = 0;
	s->written = 1;
	return store(s);
}
FN(void, WriteNet_1bn)(JNIEnv *env, jclass c, jlong h, jlong st)
{
	LOCK;
	NET(h) return;
	Stream *s = get(st, K_STREAM, WHAT);
	if (!s) return;
	Buf b = {0};
	write_net(net, &b, 0);
	if (put_text(s, b.b, b.n, 0) && s->fname) setstr(&net->fname, s->fname);
	free(b.b);
}
FN(jlong, ReadNet_1bn)(JNIEnv *env, jclass c, jlong st, jint options)
{
	LOCK;
	Stream *s = get(st, K_STREAM, WHAT);
	if (!s || !load(s)) return 0;
	Net *net = read_net(env, s->buf);
	if (!net) return 0;
	setstr(&net->fname, s->fname);
	return net->h;
}

/* Appends the findings of the listed nodes as one case; a new case file gets the header first,
   with IDnum when id >= 0 and NumCases when freq > 0. Returns where the case starts. */
FN(jlong, WriteNetFindings_1bn)(JNIEnv *env, jclass c, jlong list, jlong st, jlong id, jdouble freq)
{
	LOCK;
	int n;
	Stream *s = get(st, K_STREAM, WHAT);
	Node **a = s ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return -1;
	Buf b = {0};
	char **col, sb[16];
	int ncol;
	if (!s->written || !s->len) {
		int k = 0;
		if (id >= 0) bput(&b, "IDnum%c", delim), k++;
		if (freq > 0) bput(&b, "NumCases%c", delim), k++;
		for (int i = 0; i < n; i++) bput(&b, "%s%c", a[i]->name, i < n - 1 ? delim : '\n');
		put_text(s, b.b, b.n, 0);
		b.n = 0;
	}
	char *header = strndup(s->buf, strcspn(s->buf, "\n"));
	char sep[8] = " \t,\r";
	sep[4] = (char)delim;
	ncol = split(header, sep, &col);
	size_t at = s->len;
	int ok = 1;
	for (int i = 0; i < n && ok; i++) {
		int k = 0;
		while (k < ncol && strcmp(a[i]->name, col[k])) k++;
		if (k == ncol) { usage("WriteNetFindings: the case file's header has no column for node %s", a[i]->name); ok = 0; }
	}
	for (int k = 0; k < ncol && ok; k++) {
		int i = 0;
		while (i < n && strcmp(a[i]->name, col[k])) i++;
		if (!strcmp(col[k], "IDnum") && id >= 0) bput(&b, "%lld", (long long)id);
		else if (!strcmp(col[k], "NumCases")) bput(&b, "%.17g", freq > 0 ? freq : 1.0);
		else if (i < n && a[i]->finding >= 0) bput(&b, "%s", sname(a[i], a[i]->finding, sb));
		else bput(&b, "%c", missing);
		bput(&b, "%c", k < ncol - 1 ? delim : '\n');
	}
	if (ok) put_text(s, b.b, b.n, 1);
	free(b.b); free(col); free(header); free(a);
	return ok ? (jlong)at : -1;
}
/* Reads the case at pos[0] (FIRST_CASE, NEXT_CASE or a position WriteNetFindings returned) into
   the findings of the listed nodes; pos[0] becomes NO_MORE_CASES after the last case. id[0] and
   freq[0] receive the case's IDnum and NumCases. */
FN(void, ReadNetFindings_1bn)(JNIEnv *env, jclass c, jlongArray pos, jlong st, jlong list, jlongArray id, jdoubleArray freq)
{
	LOCK;
	int n;
	Stream *s = get(st, K_STREAM, WHAT);
	Node **a = s ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return;
	jlong p = FIRST_CASE;
	if (pos && (*env)->GetArrayLength(env, pos) > 0) (*env)->GetLongArrayRegion(env, pos, 0, 1, &p);
	Net *net = a[0]->net;
	Table t;
	Rows r;
	if (load(s) && parse_table(s->buf, &t, WHAT)) {
		int i = 0;
		size_t from = p == FIRST_CASE ? 0 : p == NEXT_CASE ? s->rpos : (size_t)p;
		while (i < t.nrow && t.pos[i] < from) i++;
		if (p >= 0 && (i == t.nrow || t.pos[i] != from)) usage("ReadNetFindings: no case starts at position %lld", (long long)p);
		else if (i == t.nrow) p = NO_MORE_CASES;
		else if (map_rows(&t, net, &r, 1, WHAT)) {
			for (int k = 0; k < n; k++) {
				int v = r.v[(size_t)i * r.nn + vfind(&net->nodes->v, a[k])];
				clear_finding(a[k]);
				if (v >= 0) set_finding(a[k], v);
			}
			changed(net, 0);
			p = t.pos[i];
			s->rpos = t.end[i];
			PUT0(Long, id, &r.id[i]);
			PUT0(Double, freq, &r.w[i]);
			free_rows(&r);
		}
		free_table(&t);
	}
	PUT0(Long, pos, &p);
	free(a);
}
FN(void, SetStreamPassword_1ns)(JNIEnv *env, jclass c, jlong h, jstring pw)
{
	LOCK;
	if (get(h, K_STREAM, WHAT)) err(E_UNSUPPORTED, 0, "SetStreamPassword: the stand-in reads and writes plain text only; it has no encrypted streams");
}

/* ---------- casesets and learning ---------- */

FN(jlong, NewCaseset_1cs)(JNIEnv *env, jclass c, jstring comment, jlong e)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	Caseset *cs = calloc(1, sizeof(Caseset));
	cs->h = reg(K_CASESET, cs);
	return cs->h;
}
FN(void, DeleteCaseset_1cs)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	Caseset *cs = get(h, K_CASESET, WHAT);
	if (!cs) return;
	for (int i = 0; i < cs->files.n; i++) { free(((CFile *)cs->files.v[i])->text); free(cs->files.v[i]); }
	free(cs->files.v);
	unreg(h);
	free(cs);
}
/* the stream's cases are read now and kept, with their weight */
FN(void, AddFileToCaseset_1cs)(JNIEnv *env, jclass c, jlong st, jlong h, jdouble weight, jstring options)
{
	LOCK;
	Stream *s = get(st, K_STREAM, WHAT);
	Caseset *cs = s ? get(h, K_CASESET, WHAT) : NULL;
	Table t;
	if (!cs || !load(s)) return;
	if (!parse_table(s->buf, &t, WHAT)) return;
	free_table(&t);
	CFile *f = malloc(sizeof(CFile));
	f->text = strdup(s->buf);
	f->w = weight;
	vpush(&cs->files, f);
}
/* writes every case of the caseset as one case file, the columns of all its files together */
FN(void, WriteCaseset_1cs)(JNIEnv *env, jclass c, jlong h, jlong st, jstring options)
{
	LOCK;
	Caseset *cs = get(h, K_CASESET, WHAT);
	Stream *s = cs ? get(st, K_STREAM, WHAT) : NULL;
	if (!s) return;
	Table *t = calloc(cs->files.n + 1, sizeof(Table));
	Vec cols = {0};
	int ok = 1, weighted = 0;
	for (int f = 0; f < cs->files.n && ok; f++) {
		CFile *cf = cs->files.v[f];
		ok = parse_table(cf->text, &t[f], WHAT);
		weighted |= cf->w != 1;
		for (int k = 0; k < t[f].ncol && ok; k++) {
			weighted |= !strcmp(t[f].col[k], "NumCases");
			int j = 0;
			while (j < cols.n && strcmp(cols.v[j], t[f].col[k])) j++;
			if (j == cols.n && strcmp(t[f].col[k], "NumCases")) vpush(&cols, t[f].col[k]);
		}
	}
	Buf b = {0};
	if (ok) {
		if (weighted) bput(&b, "NumCases%c", delim);
		for (int j = 0; j < cols.n; j++) bput(&b, "%s%c", (char *)cols.v[j], j < cols.n - 1 ? delim : '\n');
		for (int f = 0; f < cs->files.n; f++)
			for (int i = 0; i < t[f].nrow; i++) {
				char **row = t[f].cell + (size_t)i * t[f].ncol;
				double w = ((CFile *)cs->files.v[f])->w;
				for (int k = 0; k < t[f].ncol; k++)
					if (!strcmp(t[f].col[k], "NumCases") && row[k] && strcmp(row[k], "*")) w *= atof(row[k]);
				if (weighted) bput(&b, "%.17g%c", w, delim);
				for (int j = 0; j < cols.n; j++) {
					const char *v = NULL;
					for (int k = 0; k < t[f].ncol; k++) if (!strcmp(t[f].col[k], cols.v[j])) v = row[k];
					if (v) bput(&b, "%s", v); else bput(&b, "%c", missing);
					bput(&b, "%c", j < cols.n - 1 ? delim : '\n');
				}
			}
		put_text(s, b.b ? b.b : "", b.n, 0);
	}
	for (int f = 0; f < cs->files.n; f++) free_table(&t[f]);
	free(t); free(cols.v); free(b.b);
}
FN(jlong, NewLearner_1bn)(JNIEnv *env, jclass c, jint method, jstring options, jlong e)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	if (method < COUNTING || method > GRADIENT) { usage("NewLearner: %d is not a learning method", method); return 0; }
	Learner *l = calloc(1, sizeof(Learner));
	l->method = method;
	l->maxiters = 1000;
	l->maxtol = 1e-5;
	l->h = reg(K_LEARNER, l);
	return l->h;
}
FN(void, DeleteLearner_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	Learner *l = get(h, K_LEARNER, WHAT);
	if (l) { unreg(h); free(l); }
}
FN(jint, SetLearnerMaxIters_1bn)(JNIEnv *env, jclass c, jlong h, jint n)
{
	LOCK;
	Learner *l = get(h, K_LEARNER, WHAT);
	if (!l) return 0;
	int old = l->maxiters;
	l->maxiters = n;
	return old;
}
FN(jdouble, SetLearnerMaxTol_1bn)(JNIEnv *env, jclass c, jlong h, jdouble t)
{
	LOCK;
	Learner *l = get(h, K_LEARNER, WHAT);
	if (!l) return 0;
	double old = l->maxtol;
	l->maxtol = t;
	return old;
}
/* counting (and sequential updating, the same with complete cases); each case weighs
   its NumCases times its file's weight times the degree */
FN(void, LearnCPTs_1bn)(JNIEnv *env, jclass c, jlong h, jlong list, jlong hcs, jdouble degree)
{
	LOCK;
	int n;
	Learner *l = get(h, K_LEARNER, WHAT);
	Caseset *cs = l ? get(hcs, K_CASESET, WHAT) : NULL;
	Node **a = cs ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return;
	snap(a[0]->net);
	if (l->method > SEQUENTIAL) err(E_UNSUPPORTED, 0, "LearnCPTs: the stand-in learns by counting only, not by EM or gradient descent");
	for (int f = 0; f < cs->files.n && l->method <= SEQUENTIAL; f++) {
		Rows r;
		if (!read_rows(((CFile *)cs->files.v[f])->text, a[0]->net, &r, 0, WHAT)) break;
		count(a[0]->net, a, n, &r, ((CFile *)cs->files.v[f])->w * degree, 1);
		free_rows(&r);
	}
	free(a);
}
/* the existing experience counts degree times as much as one case */
FN(void, ReviseCPTsByCaseFile_1bn)(JNIEnv *env, jclass c, jlong st, jlong list, jint unused, jdouble degree)
{
	LOCK;
	int n;
	Stream *s = get(st, K_STREAM, WHAT);
	Node **a = s ? list_nodes(list, &n, WHAT) : NULL;
	Rows r;
	if (a) snap(a[0]->net);
	if (a && load(s) && read_rows(s->buf, a[0]->net, &r, 0, WHAT)) {
		count(a[0]->net, a, n, &r, 1, degree);
		free_rows(&r);
	}
	free(a);
}
/* the findings entered in the net make one case */
FN(void, ReviseCPTsByFindings_1bn)(JNIEnv *env, jclass c, jlong list, jint unused, jdouble degree)
{
	LOCK;
	int n;
	Node **a = list_nodes(list, &n, WHAT);
	if (!a) return;
	Net *net = a[0]->net;
	snap(net);
	double w = 1;
	jlong id = -1;
	Rows r = { 1, net->nodes->v.n, malloc((net->nodes->v.n + 1) * sizeof(int)), &w, &id };
	for (int i = 0; i < r.nn; i++) r.v[i] = ((Node *)net->nodes->v.v[i])->finding >= 0 ? ((Node *)net->nodes->v.v[i])->finding : -1;
	count(net, a, n, &r, 1, degree);
	free(r.v);
	free(a);
}

/* ---------- sensitivity ---------- */

FN(jlong, NewSensvToFinding_1bn)(JNIEnv *env, jclass c, jlong query, jlong list, jint type)
{
	LOCK;
	Node *q = get(query, K_NODE, WHAT);
	if (!q || !get(list, K_LIST, WHAT)) return 0;
	Sensv *sv = calloc(1, sizeof(Sensv));
	sv->query = query;
	sv->h = reg(K_SENSV, sv);
	return sv->h;
}
FN(void, DeleteSensvToFinding_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	Sensv *sv = get(h, K_SENSV, WHAT);
	if (sv) { unreg(h); free(sv); }
}
static void mi_fn(void *ctx, Node **a, int *x, int na, double p)
{
	Query *q = ctx;
	q->table[x[q->nodes[0]->idx] * q->nodes[1]->ns + x[q->nodes[1]->idx]] += p;
}
/* the mutual information, in bits, of the query node and the node, given the findings */
FN(jdouble, MutualInfo_1bn)(JNIEnv *env, jclass c, jlong h, jlong node)
{
	LOCK;
	Sensv *sv = get(h, K_SENSV, WHAT);
	Node *q = sv ? get(sv->query, K_NODE, WHAT) : NULL, *f = q ? get(node, K_NODE, WHAT) : NULL;
	if (!f) return 0;
	if (f->net != q->net || !active(q) || !active(f)) { usage("MutualInfo: the nodes must have states and be of one net"); return 0; }
	if (!check_compiled(q->net, WHAT)) return 0;
	Node *pair[2] = { q, f };
	Query qu = { pair, 2, NULL, 0, calloc((size_t)q->ns * f->ns, sizeof(double)) };
	double tot = walk(q->net, mi_fn, &qu), mi = 0;
	if (tot <= 0) err(E_INCONS, INCONS_FINDING_CND, "MutualInfo: the findings are impossible (inconsistent)");
	for (int i = 0; i < q->ns && tot > 0; i++)
		for (int j = 0; j < f->ns; j++) {
			double pij = qu.table[i * f->ns + j] / tot, pi = 0, pj = 0;
			if (f == q && i != j) continue;
			for (int k = 0; k < f->ns; k++) pi += qu.table[i * f->ns + k] / tot;
			for (int k = 0; k < q->ns; k++) pj += qu.table[k * f->ns + j] / tot;
			if (pij > 0) mi += pij * log2(pij / (pi * pj));
		}
	free(qu.table);
	return mi;
}

/* ---------- net tester ---------- */

FN(jlong, NewNetTester_1bn)(JNIEnv *env, jclass c, jlong tests, jlong contingency, jint maxcached)
{
	LOCK;
	/* cases are not cached; no contingency tables */
	int n;
	Node **a = list_nodes(tests, &n, WHAT);
	if (!a) return 0;
	Tester *t = calloc(1, sizeof(Tester));
	t->nt = n;
	t->test = malloc(n * sizeof(jlong));
	t->sc = calloc(n, sizeof(Score));
	for (int i = 0; i < n; i++) {
		t->test[i] = a[i]->h;
		t->sc[i].conf = calloc((size_t)a[i]->ns * a[i]->ns, sizeof(double));
	}
	free(a);
	t->h = reg(K_TESTER, t);
	return t->h;
}
FN(void, DeleteNetTester_1bn)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	Tester *t = get(h, K_TESTER, WHAT);
	if (!t) return;
	for (int i = 0; i < t->nt; i++) free(t->sc[i].conf);
	free(t->test); free(t->sc);
	unreg(h);
	free(t);
}
/* For each case: the findings of every node of the net but the test nodes are entered, and each
   test node the case gives is predicted as its most probable state. The net's own findings are
   put back afterwards. */
FN(void, TestWithCaseset_1bn)(JNIEnv *env, jclass c, jlong h, jlong hcs)
{
	LOCK;
	Tester *t = get(h, K_TESTER, WHAT);
	Caseset *cs = t ? get(hcs, K_CASESET, WHAT) : NULL;
	if (!cs) return;
	Node **tn = malloc(t->nt * sizeof(Node *));
	for (int i = 0; i < t->nt; i++) if (!(tn[i] = get(t->test[i], K_NODE, WHAT))) { free(tn); return; }
	Net *net = tn[0]->net;
	int nn = net->nodes->v.n;
	if (!check_compiled(net, WHAT)) { free(tn); return; }
	int *kept = malloc(nn * sizeof(int));
	float **like = malloc(nn * sizeof(float *));
	for (int i = 0; i < nn; i++) {
		Node *d = net->nodes->v.v[i];
		kept[i] = d->finding;
		like[i] = d->like;
		d->like = NULL;
	}
	for (int f = 0; f < cs->files.n; f++) {
		Rows r;
		if (!read_rows(((CFile *)cs->files.v[f])->text, net, &r, 0, WHAT)) break;
		for (int row = 0; row < r.n; row++) {
			int *v = r.v + (size_t)row * nn;
			for (int i = 0; i < nn; i++) {
				Node *d = net->nodes->v.v[i];
				clear_finding(d);
				int k = 0;
				while (k < t->nt && tn[k] != d) k++;
				if (k == t->nt && v[i] >= 0) set_finding(d, v[i]);
			}
			net->fresh = 0;
			if (!compute(net)) continue;
			for (int k = 0; k < t->nt; k++) {
				Node *d = tn[k];
				int obs = v[vfind(&net->nodes->v, d)], pred = 0;
				if (obs < 0 || !d->bel) continue;
				double w = r.w[row] * ((CFile *)cs->files.v[f])->w, sq = 0;
				for (int s = 0; s < d->ns; s++) {
					if (d->bel[s] > d->bel[pred]) pred = s;
					sq += d->bel[s] * d->bel[s];
				}
				Score *sc = &t->sc[k];
				sc->n += w;
				sc->wrong += pred != obs ? w : 0;
				sc->logloss -= w * log(d->bel[obs]);
				sc->quad += w * (1 - 2 * d->bel[obs] + sq);
				sc->conf[obs * d->ns + pred] += w;
			}
		}
		free_rows(&r);
	}
	for (int i = 0; i < nn; i++) {
		Node *d = net->nodes->v.v[i];
		clear_finding(d);
		d->finding = kept[i];
		d->like = like[i];
	}
	net->fresh = 0;
	free(kept); free(like); free(tn);
}
static Score *score(jlong h, jlong node, Node **d, const char *what)
{
	Tester *t = get(h, K_TESTER, what);
	if (!t) return NULL;
	for (int i = 0; i < t->nt; i++)
		if (t->test[i] == node && (*d = get(node, K_NODE, what))) return &t->sc[i];
	if (*d == NULL && node) usage("%s: that node is not one the tester tests", what);
	return NULL;
}
FN(jdouble, GetTestErrorRate_1bn)(JNIEnv *env, jclass c, jlong h, jlong node)
{
	LOCK;
	Node *d = NULL;
	Score *sc = score(h, node, &d, WHAT);
	return sc && sc->n > 0 ? sc->wrong / sc->n : UNDEF_DBL;
}
/* natural logarithms */
FN(jdouble, GetTestLogLoss_1bn)(JNIEnv *env, jclass c, jlong h, jlong node)
{
	LOCK;
	Node *d = NULL;
	Score *sc = score(h, node, &d, WHAT);
	return sc && sc->n > 0 ? sc->logloss / sc->n : UNDEF_DBL;
}
FN(jdouble, GetTestQuadraticLoss_1bn)(JNIEnv *env, jclass c, jlong h, jlong node)
{
	LOCK;
	Node *d = NULL;
	Score *sc = score(h, node, &d, WHAT);
	return sc && sc->n > 0 ? sc->quad / sc->n : UNDEF_DBL;
}
/* the weight of the cases where the node was observed in one state and predicted in the other */
FN(jdouble, GetTestConfusion_1bn)(JNIEnv *env, jclass c, jlong h, jlong node, jint observed, jint predicted)
{
	LOCK;
	Node *d = NULL;
	Score *sc = score(h, node, &d, WHAT);
	if (!sc || !check_state(d, observed, WHAT) || !check_state(d, predicted, WHAT)) return 0;
	return sc->conf[observed * d->ns + predicted];
}

/* ---------- database managers ---------- */

static void db_err(const char *what, const char *msg) { err(E_DB, 0, "%s: %s", what, msg); }
static int given(const char *s) { return s && *s; }
/* an identifier of the caller's, quoted; "a.b" is quoted as two */
static void bident(Buf *b, const char *id)
{
	bput(b, "`");
	for (; *id; id++)
		if (*id == '`') bput(b, "``");
		else if (*id == '.') bput(b, "`.`");
		else bput(b, "%c", *id);
	bput(b, "`");
}
/* runs the SQL and drops every result it gives */
static int run_sql(MYSQL *db, const char *sql, const char *what)
{
	if (mysql_real_query(db, sql, strlen(sql))) { db_err(what, mysql_error(db)); return 0; }
	for (;;) {
		MYSQL_RES *r = mysql_store_result(db);
		if (r) mysql_free_result(r);
		else if (mysql_field_count(db)) { db_err(what, mysql_error(db)); return 0; }
		int more = mysql_next_result(db);
		if (more > 0) { db_err(what, mysql_error(db)); return 0; }
		if (more < 0) return 1;
	}
}
/* the rows of a query; NULL after an error */
static MYSQL_RES *select_rows(MYSQL *db, Buf *sql, const char *what)
{
	MYSQL_RES *r = NULL;
	if (mysql_real_query(db, sql->b, sql->n) || !(r = mysql_store_result(db))) db_err(what, mysql_error(db));
	return r;
}

FN(jlong, NewDBManager_1cs)(JNIEnv *env, jclass c, jstring server, jstring user, jlong e)
{
	LOCK;
	if (!get(e, K_ENV, WHAT)) return 0;
	char *host = jstr(env, server), *name = jstr(env, user), *dbname = host ? strchr(host, '/') : NULL;
	if (dbname) *dbname++ = 0;
	MYSQL *db = mysql_init(NULL);
	mysql_options(db, MYSQL_READ_DEFAULT_GROUP, "client");
	jlong h = 0;
	if (!mysql_real_connect(db, given(host) ? host : "localhost", given(name) ? name : NULL, NULL,
	                        given(dbname) ? dbname : NULL, 0, NULL, CLIENT_MULTI_STATEMENTS)) {
		err(E_DB, 0, "NewDBManager: cannot connect to the database server %s: %s", given(host) ? host : "localhost", mysql_error(db));
		mysql_close(db);
	} else {
		DBMan *m = calloc(1, sizeof(DBMan));
		m->db = db;
		h = m->h = reg(K_DB, m);
	}
	free(host); free(name);
	return h;
}
FN(void, DeleteDBManager_1cs)(JNIEnv *env, jclass c, jlong h)
{
	LOCK;
	DBMan *m = get(h, K_DB, WHAT);
	if (!m) return;
	mysql_close(m->db);
	unreg(h);
	free(m);
}
FN(void, ExecuteDBSql_1cs)(JNIEnv *env, jclass c, jlong h, jstring sql, jstring options)
{
	LOCK;
	DBMan *m = get(h, K_DB, WHAT);
	if (!m) return;
	char *s = jstr(env, sql);
	if (!given(s)) usage("ExecuteDBSql: no SQL given");
	else run_sql(m->db, s, WHAT);
	free(s);
}
/* one row: the findings of the listed nodes (NULL where a node has none), a key one above the
   table's highest, and 1 case */
FN(void, InsertFindingsIntoDB_1bn)(JNIEnv *env, jclass c, jlong h, jlong list, jstring jtable, jstring jkey, jstring jlines)
{
	LOCK;
	int n;
	DBMan *m = get(h, K_DB, WHAT);
	Node **a = m ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return;
	char *table = jstr(env, jtable), *key = jstr(env, jkey), *lines = jstr(env, jlines);
	if (!given(table)) { usage("InsertFindingsIntoDB: no table given"); free(a); free(key); free(lines); return; }
	Buf b = {0};
	bput(&b, "INSERT INTO ");
	bident(&b, table);
	bput(&b, " (");
	if (given(key)) { bident(&b, key); bput(&b, ", "); }
	for (int i = 0; i < n; i++) { bident(&b, a[i]->name); if (i < n - 1) bput(&b, ", "); }
	if (given(lines)) { bput(&b, ", "); bident(&b, lines); }
	if (given(key)) { bput(&b, ") SELECT COALESCE(MAX("); bident(&b, key); bput(&b, "), 0) + 1"); }
	else bput(&b, ") VALUES (");
	for (int i = 0; i < n; i++) bput(&b, "%s?", i || given(key) ? ", " : "");
	if (given(lines)) bput(&b, ", 1");
	if (given(key)) { bput(&b, " FROM "); bident(&b, table); }
	else bput(&b, ")");
	MYSQL_BIND *bind = calloc(n, sizeof(MYSQL_BIND));
	char (*sb)[16] = malloc(n * sizeof(*sb));
	for (int i = 0; i < n; i++) {
		if (a[i]->finding < 0) { bind[i].buffer_type = MYSQL_TYPE_NULL; continue; }
		const char *v = sname(a[i], a[i]->finding, sb[i]);
		bind[i].buffer_type = MYSQL_TYPE_STRING;
		bind[i].buffer = (void *)v;
		bind[i].buffer_length = strlen(v);
	}
	MYSQL_STMT *st = mysql_stmt_init(m->db);
	if (mysql_stmt_prepare(st, b.b, b.n) || mysql_stmt_bind_param(st, bind) || mysql_stmt_execute(st))
		db_err(WHAT, mysql_stmt_error(st));
	mysql_stmt_close(st);
	free(bind); free(sb); free(b.b); free(a); free(table); free(key); free(lines);
}
/* a node per column, named prefix + column, with the column's distinct values as its states */
FN(void, AddNodesFromDB_1bn)(JNIEnv *env, jclass c, jlong h, jlong hnet, jstring jtable, jstring jcols, jstring jlines, jstring jprefix)
{
	LOCK;
	DBMan *m = get(h, K_DB, WHAT);
	Net *net = m ? get(hnet, K_NET, WHAT) : NULL;
	if (!net) return;
	snap(net);
	char *table = jstr(env, jtable), *cols = jstr(env, jcols), *lines = jstr(env, jlines), *prefix = jstr(env, jprefix);
	char **col = NULL, name[NAME_MAX_LEN + 64];
	int ncol = 0, ok = given(table);
	Buf b = {0};
	MYSQL_RES *r = NULL;
	if (!ok) usage("AddNodesFromDB: no table given");
	else if (given(cols)) ncol = split(cols, ", \t", &col);
	else {                            /* every column of the table but the case-lines one */
		bput(&b, "SELECT * FROM ");
		bident(&b, table);
		bput(&b, " LIMIT 0");
		if ((ok = (r = select_rows(m->db, &b, WHAT)) != NULL)) {
			MYSQL_FIELD *f = mysql_fetch_fields(r);
			col = malloc((mysql_num_fields(r) + 1) * sizeof(char *));
			for (unsigned i = 0; i < mysql_num_fields(r); i++)
				if (!given(lines) || strcasecmp(f[i].name, lines)) col[ncol++] = f[i].name;
		}
	}
	Vec *states = calloc(ncol + 1, sizeof(Vec));
	for (int k = 0; k < ncol && ok; k++) {
		snprintf(name, sizeof name, "%s%s", prefix ? prefix : "", col[k]);
		if (!valid_name(name, 1) || node_named(net, name)) {
			usage("AddNodesFromDB: \"%s\" is not a legal node name, or net %s has a node so named", name, net->name);
			ok = 0;
			break;
		}
		b.n = 0;
		bput(&b, "SELECT DISTINCT ");
		bident(&b, col[k]);
		bput(&b, " FROM ");
		bident(&b, table);
		bput(&b, " WHERE ");
		bident(&b, col[k]);
		bput(&b, " IS NOT NULL ORDER BY 1");
		MYSQL_RES *v = select_rows(m->db, &b, WHAT);
		if (!(ok = v != NULL)) break;
		for (MYSQL_ROW row; ok && (row = mysql_fetch_row(v)); ) {
			if (!valid_name(row[0], 0)) {
				usage("AddNodesFromDB: the value \"%s\" of column %s is not a legal state name", row[0], col[k]);
				ok = 0;
			} else vpush(&states[k], strdup(row[0]));
		}
		mysql_free_result(v);
		if (ok && !states[k].n) { usage("AddNodesFromDB: column %s of table %s has no values to make states of", col[k], table); ok = 0; }
	}
	for (int k = 0; k < ncol && ok; k++) {
		snprintf(name, sizeof name, "%s%s", prefix ? prefix : "", col[k]);
		Node *d = new_node(net, name, states[k].n);
		for (int s = 0; s < states[k].n; s++) d->sn[s] = strdup(states[k].v[s]);
	}
	for (int k = 0; k < ncol; k++) {
		for (int s = 0; s < states[k].n; s++) free(states[k].v[s]);
		free(states[k].v);
	}
	if (r) mysql_free_result(r);
	free(states); free(col); free(b.b); free(table); free(cols); free(lines); free(prefix);
}
/* each row of the table is a case of the listed nodes, kept in the caseset as a case file */
FN(void, AddDBCasesToCaseset_1cs)(JNIEnv *env, jclass c, jlong hcs, jlong h, jdouble weight, jlong list, jstring options,
                                  jstring jtable, jstring jkey, jstring jlines)
{
	LOCK;
	int n;
	Caseset *cs = get(hcs, K_CASESET, WHAT);
	DBMan *m = cs ? get(h, K_DB, WHAT) : NULL;
	Node **a = m ? list_nodes(list, &n, WHAT) : NULL;
	if (!a) return;
	char *table = jstr(env, jtable), *key = jstr(env, jkey), *lines = jstr(env, jlines);
	Buf b = {0}, text = {0};
	MYSQL_RES *r = NULL;
	int lead = given(key) + given(lines);
	if (!given(table)) usage("AddDBCasesToCaseset: no table given");
	else {
		bput(&b, "SELECT ");
		if (given(key)) { bident(&b, key); bput(&b, ", "); }
		if (given(lines)) { bident(&b, lines); bput(&b, ", "); }
		for (int i = 0; i < n; i++) { bident(&b, a[i]->name); bput(&b, i < n - 1 ? ", " : " FROM "); }
		bident(&b, table);
		if (given(key)) { bput(&b, " ORDER BY "); bident(&b, key); }
		r = select_rows(m->db, &b, WHAT);
	}
	if (r) {
		if (given(key)) bput(&text, "IDnum%c", delim);
		if (given(lines)) bput(&text, "NumCases%c", delim);
		for (int i = 0; i < n; i++) bput(&text, "%s%c", a[i]->name, i < n - 1 ? delim : '\n');
		for (MYSQL_ROW row; (row = mysql_fetch_row(r)); )
			for (int k = 0; k < lead + n; k++) {
				if (given(row[k])) bput(&text, "%s", row[k]);
				else bput(&text, "%c", missing);
				bput(&text, "%c", k < lead + n - 1 ? delim : '\n');
			}
		mysql_free_result(r);
		Table t;
		if (parse_table(text.b, &t, WHAT)) {
			CFile *f = malloc(sizeof(CFile));
			f->text = strdup(text.b);
			f->w = weight;
			vpush(&cs->files, f);
		}
		free_table(&t);
	}
	free(b.b); free(text.b); free(a); free(table); free(key); free(lines);
}

/* ---------- drawing attributes ---------- */

FN(void, GetNodeVisPosition_1bn)(JNIEnv *env, jclass c, jlong net, jlong h, jdoubleArray xy)
{
	LOCK;
	NODE(h) return;
	double v[2] = { nd->x, nd->y };
	if (xy && (*env)->GetArrayLength(env, xy) >= 2) (*env)->SetDoubleArrayRegion(env, xy, 0, 2, v);
}
FN(void, SetNodeVisPosition_1bn)(JNIEnv *env, jclass c, jlong net, jlong h, jdouble x, jdouble y)
{
	LOCK;
	ENODE(h);
	nd->x = x;
	nd->y = y;
}
/* nodes have no style in the stand-in, so panels choose their own */
FN(jstring, GetNodeVisStyle_1bn)(JNIEnv *env, jclass c, jlong net, jlong h) { LOCK; NODE(h) return NULL; return NULL; }

/* ---------- not supported by the stand-in ---------- */

FN(jfloatArray, GetNodeExpectedUtils_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return NULL; left_out(WHAT, "decision nets"); return NULL; }
FN(jdouble, VarianceOfReal_1bn)(JNIEnv *env, jclass c, jlong h, jlong node) { LOCK; if (get(h, K_SENSV, WHAT)) left_out(WHAT, CONTINUOUS); return 0; }
FN(void, EnterNodeValue_1bn)(JNIEnv *env, jclass c, jlong h, jdouble v) { LOCK; NODE(h) return; left_out(WHAT, CONTINUOUS); }
FN(void, EnterNodeInterval_1bn)(JNIEnv *env, jclass c, jlong h, jdouble lo, jdouble hi) { LOCK; NODE(h) return; left_out(WHAT, CONTINUOUS); }
FN(void, EnterNodeGaussian_1bn)(JNIEnv *env, jclass c, jlong h, jdouble mean, jdouble sd) { LOCK; NODE(h) return; left_out(WHAT, CONTINUOUS); }
FN(jstring, GetNodeEquation_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NODE(h) return NULL; left_out(WHAT, EQUATIONS); return NULL; }
FN(void, SetNodeEquation_1bn)(JNIEnv *env, jclass c, jlong h, jstring eq) { LOCK; NODE(h) return; left_out(WHAT, EQUATIONS); }
FN(void, EquationToTable_1bn)(JNIEnv *env, jclass c, jlong h, jint n, jboolean a, jboolean b) { LOCK; NODE(h) return; left_out(WHAT, EQUATIONS); }
FN(jstring, ReportJunctionTree_1bn)(JNIEnv *env, jclass c, jlong h) { LOCK; NET(h) return NULL; left_out(WHAT, "junction trees (it computes by enumeration)"); return NULL; }
