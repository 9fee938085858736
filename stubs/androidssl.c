/*
 * Stand-in for the native library "androidssl" that com.hb.tls.TestTls loads: a small JNI
 * replacement over OpenSSL (libssl-dev) with TestTls's seven natives. One client connection at
 * a time, as TestTls uses it. SendTls writes while ReceiveTls reads on another thread, so every
 * use of the SSL object is under one lock, and a reader waits for data before taking it.
 */
#include <jni.h>
#include <openssl/ssl.h>
#include <arpa/inet.h>
#include <poll.h>
#include <pthread.h>
#include <sys/socket.h>
#include <unistd.h>

static SSL_CTX *ctx;
static SSL *ssl;
static int fd = -1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* A client context that trusts caFile and verifies the peer: 0, or -1 on failure. */
JNIEXPORT jint JNICALL Java_com_hb_tls_TestTls_CTXInit(JNIEnv *env, jobject self, jstring caFile)
{
	const char *path = (*env)->GetStringUTFChars(env, caFile, NULL);
	SSL_CTX *c = SSL_CTX_new(TLS_client_method());
	int ok = c != NULL && SSL_CTX_load_verify_locations(c, path, NULL) == 1;
	(*env)->ReleaseStringUTFChars(env, caFile, path);
	if (!ok) {
		SSL_CTX_free(c);
		return -1;
	}
	SSL_CTX_set_verify(c, SSL_VERIFY_PEER, NULL);
	/* TLS 1.2 sends no records after the handshake unasked, so a readable socket means data */
	SSL_CTX_set_max_proto_version(c, TLS1_2_VERSION);
	pthread_mutex_lock(&lock);
	SSL_CTX_free(ctx);
	ctx = c;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* TCP connection to ipAddr:port: the socket, or -1. */
JNIEXPORT jint JNICALL Java_com_hb_tls_TestTls_SocketInit(JNIEnv *env, jobject self, jstring ipAddr, jshort port)
{
	struct sockaddr_in addr = { 0 };
	const char *ip = (*env)->GetStringUTFChars(env, ipAddr, NULL);
	int ok = inet_pton(AF_INET, ip, &addr.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ipAddr, ip);
	addr.sin_family = AF_INET;
	addr.sin_port = htons((unsigned short) port);
	int s = ok ? socket(AF_INET, SOCK_STREAM, 0) : -1;
	if (s < 0 || connect(s, (struct sockaddr *) &addr, sizeof addr) != 0) {
		if (s >= 0)
			close(s);
		return -1;
	}
	pthread_mutex_lock(&lock);
	fd = s;
	pthread_mutex_unlock(&lock);
	return s;
}

/* The TLS handshake on the connected socket: 0, or -1. */
JNIEXPORT jint JNICALL Java_com_hb_tls_TestTls_SSLInit(JNIEnv *env, jobject self)
{
	int ret = -1;
	pthread_mutex_lock(&lock);
	if (ctx != NULL && fd >= 0 && ssl == NULL && (ssl = SSL_new(ctx)) != NULL) {
		SSL_set_fd(ssl, fd);
		ret = SSL_connect(ssl) == 1 ? 0 : -1;
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

/* Writes the whole array: the count written, or <= 0. */
JNIEXPORT jint JNICALL Java_com_hb_tls_TestTls_SSLWrite(JNIEnv *env, jobject self, jbyteArray sendBuff)
{
	jsize len = (*env)->GetArrayLength(env, sendBuff);
	jbyte *buf = (*env)->GetByteArrayElements(env, sendBuff, NULL);
	pthread_mutex_lock(&lock);
	int n = ssl != NULL ? SSL_write(ssl, buf, len) : -1;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, sendBuff, buf, JNI_ABORT);
	return n;
}

/* Waits for data and reads at most the array's length: the count read, or <= 0. */
JNIEXPORT jint JNICALL Java_com_hb_tls_TestTls_SSLRead(JNIEnv *env, jobject self, jbyteArray recvBuff)
{
	pthread_mutex_lock(&lock);
	int s = ssl != NULL ? fd : -1;
	int pending = ssl != NULL && SSL_pending(ssl) > 0;
	pthread_mutex_unlock(&lock);
	if (s < 0) {
		usleep(100000); /* no connection: keep a polling reader from spinning */
		return -1;
	}
	struct pollfd p = { s, POLLIN, 0 };
	if (!pending && poll(&p, 1, -1) < 0)
		return -1;
	jsize len = (*env)->GetArrayLength(env, recvBuff);
	jbyte *buf = (*env)->GetByteArrayElements(env, recvBuff, NULL);
	pthread_mutex_lock(&lock);
	int n = ssl != NULL ? SSL_read(ssl, buf, len) : -1;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, recvBuff, buf, n > 0 ? 0 : JNI_ABORT);
	return n;
}

/* Closes the connection; a reader waiting on it wakes up. */
JNIEXPORT void JNICALL Java_com_hb_tls_TestTls_FreeSSL(JNIEnv *env, jobject self)
{
	int s = fd;
	if (s >= 0)
		shutdown(s, SHUT_RDWR);
	pthread_mutex_lock(&lock);
	SSL_free(ssl);
	ssl = NULL;
	if (fd >= 0)
		close(fd);
	fd = -1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_hb_tls_TestTls_FreeCTX(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	SSL_CTX_free(ctx);
	ctx = NULL;
	pthread_mutex_unlock(&lock);
}
