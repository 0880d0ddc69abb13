/*
 * Streams 8- or 16-bit PCM into an Android AudioTrack in stream mode. OpenSound builds and starts
 * the track, PlayPCM writes sample arrays into it, and CloseSound stops and releases it. A pause
 * flag makes PlayPCM discard data, and every position callback calls GameMG.OnSoundComplete.
 */
package com.frame;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;

public class SoundPlay{
    private AudioTrack	m_audioTrack;
    private AudioCallback m_callback = new AudioCallback();
    private boolean bAudioPause = false;
    
    SoundPlay(){
    	
    }
    
    public int OpenSound(int srate, int channels, int bits, int buffsize) {
		int bufsize = 0;
		// Releases any earlier track first, so at most one is open.
		CloseSound();
		
		int format = 0;

		if(bits == 16) {
			format = AudioFormat.ENCODING_PCM_16BIT;
		}else if(bits == 8) {
			format = AudioFormat.ENCODING_PCM_8BIT;
		}else{
			return 0;
		}
		
		int config = 0;
		if(channels ==2) {
			config = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}else if(channels == 1) {
			config = AudioFormat.CHANNEL_CONFIGURATION_MONO;			
		}else {
			return 0;
		}
		// Period in frames, used when the caller's buffer already meets the device minimum.
		int notificationPeriod = 4096;
		int minsize = AudioTrack.getMinBufferSize(srate, config, format);
		if(buffsize < minsize) {
			bufsize = minsize;
			// bufsize divided by twice the frame size: for 16-bit stereo and a minimum of 8192
			// bytes, 8192 / 8 = 1024 frames.
			notificationPeriod = bufsize / (bits * 2 * channels / 8);
		}else{
			bufsize = buffsize;
		}
		
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, srate, config, format, bufsize, AudioTrack.MODE_STREAM);
		m_audioTrack.setPlaybackPositionUpdateListener(m_callback);
		m_audioTrack.setPositionNotificationPeriod(notificationPeriod);
		// Construction failure shows up only in the state check, so the track is released and 0
		// returned.
		if(m_audioTrack.getState() != AudioTrack.STATE_INITIALIZED){
			m_audioTrack.release();
			m_audioTrack = null;
			return 0;
		}
		m_audioTrack.play();
		return 1;
    }
    
    public int PlayPCM(short[] pcm, int len){
		if(bAudioPause == true){
			// Reports len as consumed, so the caller keeps going while the samples are dropped.
			return len;
		}

		if(m_audioTrack == null || m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			return len;
		}
    	
		// Returns the number of shorts written or a negative AudioTrack error code.
		return m_audioTrack.write(pcm, 0, len);
    }
    
    public void CloseSound(){
		if(m_audioTrack != null){
			m_audioTrack.stop();
			m_audioTrack.release();
		}
		m_audioTrack = null;
    }
    
    public void PauseSound(){
    	bAudioPause = true;
    }
    
    public void ResumeSound(){
    	bAudioPause = false;
    }
    
    private class AudioCallback implements OnPlaybackPositionUpdateListener {

		@Override
		public void onMarkerReached(AudioTrack track) {
			 GameMG.OnSoundComplete();
		}

		@Override
		public void onPeriodicNotification(AudioTrack track) {
			 GameMG.OnSoundComplete();
		}
    	
    }
}
