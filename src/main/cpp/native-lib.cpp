// native-lib: fetches a YouTube video's facts and streams for JNIHelperEx.
//
// nativeRequestData(id) returns at once; a thread of its own asks the video site for
// GET /get_video_info?video_id=<id> and hands the answer back through JNIHelperEx's static
// onResponseMeta(...) and onResponseStreamData(...). The site is the system property youtube.host
// (host or host:port), www.youtube.com by default.

#include <jni.h>

#include <netdb.h>
#include <sys/socket.h>
#include <unistd.h>

#include <cctype>
#include <cstdlib>
#include <map>
#include <string>
#include <thread>
#include <vector>

typedef std::map<std::string, std::string> Form;

static JavaVM *g_vm = nullptr;
static jclass g_helperClass = nullptr;   // com.renmebex.youtubedown.JNIHelperEx
static jclass g_stringClass = nullptr;
static jobject g_context = nullptr;
static jmethodID g_onResponseMeta = nullptr;
static jmethodID g_onResponseStreamData = nullptr;

static std::vector<std::string> split(const std::string &s, char sep) {
    std::vector<std::string> parts;
    size_t start = 0;
    for (size_t pos; (pos = s.find(sep, start)) != std::string::npos; start = pos + 1) {
        parts.push_back(s.substr(start, pos - start));
    }
    parts.push_back(s.substr(start));
    return parts;
}

static std::string urlDecode(const std::string &s) {
    std::string out;
    for (size_t i = 0; i < s.size(); ++i) {
        if (s[i] == '+') {
            out += ' ';
        } else if (s[i] == '%' && i + 2 < s.size()) {
            out += (char) strtol(s.substr(i + 1, 2).c_str(), nullptr, 16);
            i += 2;
        } else {
            out += s[i];
        }
    }
    return out;
}

static std::string urlEncode(const std::string &s) {
    static const char *hex = "0123456789ABCDEF";
    std::string out;
    for (unsigned char c : s) {
        if (isalnum(c) || c == '-' || c == '_' || c == '.' || c == '~') {
            out += (char) c;
        } else {
            out += '%';
            out += hex[c >> 4];
            out += hex[c & 15];
        }
    }
    return out;
}

// a form-encoded body: name=value&name=value
static Form parseForm(const std::string &body) {
    Form form;
    for (const std::string &pair : split(body, '&')) {
        size_t eq = pair.find('=');
        if (eq != std::string::npos) {
            form[urlDecode(pair.substr(0, eq))] = urlDecode(pair.substr(eq + 1));
        }
    }
    return form;
}

// GET over plain HTTP; true with the body when the site answers 200
static bool httpGet(const std::string &site, const std::string &path, std::string &body) {
    size_t colon = site.find(':');
    std::string host = site.substr(0, colon);
    std::string port = colon == std::string::npos ? "80" : site.substr(colon + 1);

    addrinfo hints = {}, *addresses = nullptr;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host.c_str(), port.c_str(), &hints, &addresses) != 0) return false;
    int fd = -1;
    for (addrinfo *a = addresses; a != nullptr && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(addresses);
    if (fd < 0) return false;

    std::string request = "GET " + path + " HTTP/1.0\r\nHost: " + site + "\r\nConnection: close\r\n\r\n";
    bool sent = send(fd, request.data(), request.size(), 0) == (ssize_t) request.size();
    std::string response;
    char buffer[8192];
    for (ssize_t n; sent && (n = recv(fd, buffer, sizeof(buffer), 0)) > 0;) {
        response.append(buffer, n);
    }
    close(fd);

    size_t headerEnd = response.find("\r\n\r\n");
    // the status line: HTTP/1.x 200 ...
    if (headerEnd == std::string::npos || headerEnd < 12 || response.compare(8, 4, " 200") != 0) {
        return false;
    }
    body = response.substr(headerEnd + 4);
    return true;
}

// what the download dialog lists: the stream's type and quality, e.g. "video/mp4 medium"
static std::string streamName(Form &stream) {
    std::string type = stream["type"].substr(0, stream["type"].find(';'));
    return stream["quality"].empty() ? type : type + " " + stream["quality"];
}

static jobjectArray toJavaArray(JNIEnv *env, const std::vector<std::string> &values) {
    jobjectArray array = env->NewObjectArray((jsize) values.size(), g_stringClass, nullptr);
    for (size_t i = 0; i < values.size(); ++i) {
        jstring value = env->NewStringUTF(values[i].c_str());
        env->SetObjectArrayElement(array, (jsize) i, value);
        env->DeleteLocalRef(value);
    }
    return array;
}

static void requestData(std::string site, std::string id) {
    JNIEnv *env = nullptr;
    if (g_vm->AttachCurrentThread((void **) &env, nullptr) != JNI_OK) return;

    std::string body;
    Form info;
    if (httpGet(site, "/get_video_info?video_id=" + urlEncode(id), body)) {
        info = parseForm(body);
    }

    std::vector<std::string> tags, tagNames, urls, signatures;
    jstring jID = env->NewStringUTF(id.c_str());
    if (info["status"] == "ok") {
        for (const char *key : {"url_encoded_fmt_stream_map", "adaptive_fmts"}) {
            for (const std::string &entry : split(info[key], ',')) {
                Form stream = parseForm(entry);
                if (stream["itag"].empty() || stream["url"].empty()) continue;
                tags.push_back(stream["itag"]);
                tagNames.push_back(streamName(stream));
                urls.push_back(stream["url"]);
                signatures.push_back(stream["s"]);
            }
        }

        jstring title = env->NewStringUTF(info["title"].c_str());
        jstring author = env->NewStringUTF(info["author"].c_str());
        jstring thumbnail = env->NewStringUTF(info["thumbnail_url"].c_str());
        env->CallStaticVoidMethod(g_helperClass, g_onResponseMeta, jID, title, author,
                (jint) atol(info["length_seconds"].c_str()), (jint) atol(info["view_count"].c_str()),
                (jint) atol(info["timestamp"].c_str()), thumbnail);
        if (env->ExceptionCheck()) env->ExceptionDescribe();
    }

    env->CallStaticVoidMethod(g_helperClass, g_onResponseStreamData, jID, toJavaArray(env, tags),
            toJavaArray(env, tagNames), toJavaArray(env, urls), toJavaArray(env, signatures));
    if (env->ExceptionCheck()) env->ExceptionDescribe();

    g_vm->DetachCurrentThread();
}

extern "C" JNIEXPORT void JNICALL
Java_com_renmebex_youtubedown_JNIHelperEx_nativeSetContext(JNIEnv *env, jclass clazz, jobject context,
                                                          jobject assetManager) {
    env->GetJavaVM(&g_vm);
    if (g_helperClass != nullptr) env->DeleteGlobalRef(g_helperClass);
    if (g_context != nullptr) env->DeleteGlobalRef(g_context);
    g_helperClass = (jclass) env->NewGlobalRef(clazz);
    g_context = env->NewGlobalRef(context);
    if (g_stringClass == nullptr) {
        g_stringClass = (jclass) env->NewGlobalRef(env->FindClass("java/lang/String"));
    }
    g_onResponseMeta = env->GetStaticMethodID(clazz, "onResponseMeta",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIILjava/lang/String;)V");
    g_onResponseStreamData = env->GetStaticMethodID(clazz, "onResponseStreamData",
            "(Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V");
}

extern "C" JNIEXPORT void JNICALL
Java_com_renmebex_youtubedown_JNIHelperEx_nativeRequestData(JNIEnv *env, jclass clazz, jstring sID) {
    jclass system = env->FindClass("java/lang/System");
    jmethodID getProperty = env->GetStaticMethodID(system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring site = (jstring) env->CallStaticObjectMethod(system, getProperty,
            env->NewStringUTF("youtube.host"), env->NewStringUTF("www.youtube.com"));

    const char *siteChars = env->GetStringUTFChars(site, nullptr);
    const char *idChars = env->GetStringUTFChars(sID, nullptr);
    std::thread(requestData, std::string(siteChars), std::string(idChars)).detach();
    env->ReleaseStringUTFChars(site, siteChars);
    env->ReleaseStringUTFChars(sID, idChars);
}
