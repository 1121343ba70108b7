/*
 * Stand-in for the device programming library (AKARM9ApplProgramBridge.dll), which drives a
 * controller over its COM port to program new firmware and cannot be had here. It implements
 * the native methods of obronex.v2k.servicetool.flashTool.AKARM9ApplProgramBridge with the same
 * observable behaviour: StartProgramming starts a programming run in a worker thread, which
 * opens and reads the programming file(s) it was given over a few seconds and reports the
 * percent done, whether it is still programming, and an error number and message at the end.
 * No device is driven: the port, TFTP address, device type, baud rate and clear-memory settings
 * are kept but not used.
 *
 * Built by start.sh with gcc against the JDK's jni.h into workdir/AKARM9ApplProgramBridge.dll,
 * the name the bridge loads with System.load (an ELF shared object under that name).
 *
 * Error numbers and messages are those of FlashToolException.ErrorNo: 0 while a run goes well,
 * 1 "File not found" (no such file, not a plain file, or unreadable), 12 "Parse File Error" (empty file),
 * 7 "Programming Failed" (read error), 200 "Internal Error" (no worker thread). A run that ends
 * well reports 100 % with error 0 and the message "Finished" (FlashToolException.ProcessFinished).
 *
 * Percent done: below 6 the caller (UpgradeDeviceGUI) still waits for the device to enter
 * programming mode and only decides the result from 6 on. With no device to wait for, a run
 * starts at 6 % and the file is consumed from 6 to 100 %; file errors end the run at the percent
 * reached, where the caller's timer shows them.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define JNI_NAME(name) Java_obronex_v2k_servicetool_flashTool_AKARM9ApplProgramBridge_##name

#define START_PCT 6
#define STEPS (100 - START_PCT)
#define STEP_MICROS 60000	/* STEPS * STEP_MICROS: about 5.6 s per run */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *userDir, *portName, *programmingFileName, *h8FileName, *tftpServerIPAddress;
static int clearMemory;
static int isProgramming, stopRequested, pctDone, errorNo;
static const char *errorMessage = "";
static pthread_t worker;
static int workerToJoin;

/* The files of the run, resolved and copied when the run starts. */
static char *runFiles[2];
static int runFileCount;

static char *copyJavaString(JNIEnv *env, jstring value)
{
	const char *chars;
	char *copy;

	if (value == NULL)
		return strdup("");
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return copy;
}

static void setString(char **field, JNIEnv *env, jstring value)
{
	char *copy = copyJavaString(env, value);

	pthread_mutex_lock(&lock);
	free(*field);
	*field = copy;
	pthread_mutex_unlock(&lock);
}

/* Ends the run with the given error number and message (called under the lock). */
static void finish(int number, const char *message)
{
	errorNo = number;
	errorMessage = message;
	isProgramming = 0;
}

/* A relative file name is taken relative to the folder given to initialize. */
static char *resolve(const char *name)
{
	char *path;

	if (name[0] == '/' || name[0] == '\0' || userDir == NULL || userDir[0] == '\0')
		return strdup(name);
	path = malloc(strlen(userDir) + strlen(name) + 2);
	sprintf(path, "%s/%s", userDir, name);
	return path;
}

static void *programmingRun(void *unused)
{
	FILE *files[2];
	struct stat status;
	long total = 0, consumed = 0, target;
	char buffer[65536];
	int i, current = 0, step;
	size_t wanted, got;

	(void) unused;
	for (i = 0; i < runFileCount; i++) {
		files[i] = stat(runFiles[i], &status) == 0 && S_ISREG(status.st_mode) ? fopen(runFiles[i], "rb") : NULL;
		if (files[i] == NULL) {
			pthread_mutex_lock(&lock);
			finish(1, "File not found");
			pthread_mutex_unlock(&lock);
			while (i >= 0) {
				if (files[i] != NULL)
					fclose(files[i]);
				i--;
			}
			return NULL;
		}
		total += status.st_size;
	}
	if (total == 0) {
		pthread_mutex_lock(&lock);
		finish(12, "Parse File Error");
		pthread_mutex_unlock(&lock);
	}
	/* Each step consumes its share of the bytes, then the percent done moves on by one. */
	for (step = 1; total > 0 && step <= STEPS; step++) {
		target = total * step / STEPS;
		while (consumed < target) {
			wanted = target - consumed < (long) sizeof buffer ? (size_t) (target - consumed) : sizeof buffer;
			got = fread(buffer, 1, wanted, files[current]);
			consumed += got;
			if (got < wanted) {
				if (ferror(files[current]) || current + 1 >= runFileCount) {
					pthread_mutex_lock(&lock);
					finish(7, "Programming Failed");
					pthread_mutex_unlock(&lock);
					total = 0;
					break;
				}
				current++;
			}
		}
		if (total == 0)
			break;
		usleep(STEP_MICROS);
		pthread_mutex_lock(&lock);
		if (stopRequested) {
			/* StopProgramming ends the run where it is. */
			isProgramming = 0;
			pthread_mutex_unlock(&lock);
			break;
		}
		pctDone = START_PCT + step;
		if (pctDone == 100)
			finish(0, "Finished");
		pthread_mutex_unlock(&lock);
	}
	for (i = 0; i < runFileCount; i++)
		fclose(files[i]);
	return NULL;
}

/* Joins a run that has ended (called without the lock). */
static void joinEndedRun(void)
{
	pthread_t ended;

	pthread_mutex_lock(&lock);
	if (!workerToJoin || isProgramming) {
		pthread_mutex_unlock(&lock);
		return;
	}
	ended = worker;
	workerToJoin = 0;
	pthread_mutex_unlock(&lock);
	pthread_join(ended, NULL);
}

/*
 * Starts a run on the programming file, and on the H8 file as well where one is set to another
 * file. The run takes the file names over: the caller sets them anew for each run (the upgrade
 * window sets only the programming file where the device has an application). Refused (false)
 * while a run is going.
 */
static jboolean startProgramming(void)
{
	int i;

	joinEndedRun();
	pthread_mutex_lock(&lock);
	if (isProgramming) {
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	for (i = 0; i < runFileCount; i++)
		free(runFiles[i]);
	runFileCount = 0;
	runFiles[runFileCount++] = resolve(programmingFileName != NULL ? programmingFileName : "");
	if (h8FileName != NULL && h8FileName[0] != '\0'
			&& (programmingFileName == NULL || strcmp(h8FileName, programmingFileName) != 0))
		runFiles[runFileCount++] = resolve(h8FileName);
	free(programmingFileName);
	free(h8FileName);
	programmingFileName = h8FileName = NULL;
	stopRequested = 0;
	pctDone = START_PCT;
	errorNo = 0;
	errorMessage = "Download upgrade";
	isProgramming = 1;
	if (pthread_create(&worker, NULL, programmingRun, NULL) != 0) {
		finish(200, "Internal Error");
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	workerToJoin = 1;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

static jint readInt(int *field)
{
	jint value;

	pthread_mutex_lock(&lock);
	value = *field;
	pthread_mutex_unlock(&lock);
	return value;
}

JNIEXPORT void JNICALL JNI_NAME(setportName)(JNIEnv *env, jobject self, jstring value)
{
	setString(&portName, env, value);
}

JNIEXPORT void JNICALL JNI_NAME(setprogrammingFileName)(JNIEnv *env, jobject self, jstring value)
{
	setString(&programmingFileName, env, value);
}

JNIEXPORT void JNICALL JNI_NAME(setProgrammingH8FileName)(JNIEnv *env, jobject self, jstring value)
{
	setString(&h8FileName, env, value);
}

JNIEXPORT void JNICALL JNI_NAME(setClearMemory)(JNIEnv *env, jobject self, jboolean value)
{
	pthread_mutex_lock(&lock);
	clearMemory = value == JNI_TRUE;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL JNI_NAME(setTFTPServerIPAddress)(JNIEnv *env, jobject self, jstring value)
{
	setString(&tftpServerIPAddress, env, value);
}

/* Keeps the folder the library was loaded from; no run has taken place yet. */
JNIEXPORT void JNICALL JNI_NAME(initialize)(JNIEnv *env, jobject self, jstring value)
{
	setString(&userDir, env, value);
}

JNIEXPORT jboolean JNICALL JNI_NAME(getIsProgramming)(JNIEnv *env, jobject self)
{
	return readInt(&isProgramming) ? JNI_TRUE : JNI_FALSE;
}

/* The error number of the current or last run; 0 while it goes well and when it ended well. */
JNIEXPORT jint JNICALL JNI_NAME(getLastErrorNumber)(JNIEnv *env, jobject self)
{
	return readInt(&errorNo);
}

JNIEXPORT jint JNICALL JNI_NAME(getErrorNo)(JNIEnv *env, jobject self)
{
	return readInt(&errorNo);
}

/*
 * The library fills the number and text in through its arguments; Java hands them over by value,
 * so nothing can come back this way. getErrorNo and getErrorMessage give the same information.
 */
JNIEXPORT void JNICALL JNI_NAME(getLastErrorInfo)(JNIEnv *env, jobject self, jint number, jstring text)
{
}

/* Returns the percent done; the arguments are by value, as for getLastErrorInfo. */
JNIEXPORT jint JNICALL JNI_NAME(getProgressInfo)(JNIEnv *env, jobject self, jint number, jstring message,
		jboolean requiresUserIntervention)
{
	return readInt(&pctDone);
}

JNIEXPORT jstring JNICALL JNI_NAME(getErrorMessage)(JNIEnv *env, jobject self)
{
	const char *message;

	pthread_mutex_lock(&lock);
	message = errorMessage;
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, message);
}

JNIEXPORT jint JNICALL JNI_NAME(getPctDone)(JNIEnv *env, jobject self)
{
	return readInt(&pctDone);
}

/* The device type, external tool flag and baud rate only matter to a device. */
JNIEXPORT jboolean JNICALL JNI_NAME(StartProgramming__IZ)(JNIEnv *env, jobject self, jint deviceType,
		jboolean externalTool)
{
	return startProgramming();
}

JNIEXPORT jboolean JNICALL JNI_NAME(StartProgramming__IZI)(JNIEnv *env, jobject self, jint deviceType,
		jboolean externalTool, jint baudrate)
{
	return startProgramming();
}

/* Ends a going run and waits for it; true when a run was going. */
JNIEXPORT jboolean JNICALL JNI_NAME(StopProgramming)(JNIEnv *env, jobject self)
{
	int wasProgramming;
	pthread_t running;

	pthread_mutex_lock(&lock);
	wasProgramming = isProgramming;
	if (!workerToJoin) {
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	stopRequested = 1;
	running = worker;
	workerToJoin = 0;
	pthread_mutex_unlock(&lock);
	pthread_join(running, NULL);
	return wasProgramming ? JNI_TRUE : JNI_FALSE;
}
