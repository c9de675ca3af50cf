// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArAudienceClient extends SenseArClient {
    public boolean active;
}
