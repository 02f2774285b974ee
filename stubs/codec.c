/* Stand-in for libcodec.so: runs Debian's ffmpeg. */
#include <jni.h>
#include <signal.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;
static volatile pid_t running;

JNIEXPORT jint JNICALL Java_com_garsalor_tc_armv8_FFsummoner_summonerRun(JNIEnv *env, jclass c, jobjectArray argv)
{
	int n = (*env)->GetArrayLength(env, argv), status = -1;
	char *args[n + 1];
	pid_t pid;
	for (int i = 0; i < n; i++)
		args[i] = (char *)(*env)->GetStringUTFChars(env, (*env)->GetObjectArrayElement(env, argv, i), 0);
	args[n] = 0;
	if (posix_spawnp(&pid, "ffmpeg", 0, 0, args, environ) == 0) {
		running = pid;
		waitpid(pid, &status, 0);
		running = 0;
	}
	return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint JNICALL Java_com_garsalor_tc_armv8_FFsummoner_stop(JNIEnv *env, jobject o)
{
	pid_t pid = running;
	return pid ? kill(pid, SIGINT) : 0;
}
