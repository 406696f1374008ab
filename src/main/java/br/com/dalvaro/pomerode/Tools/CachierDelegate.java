/*
 * Callback that receives the cache, the local file and the URL the file was requested for.
 */
package br.com.dalvaro.pomerode.Tools;

import java.io.File;

public interface CachierDelegate {
    void CachierFile(Cachier cachier, File file, String url);
}
