/*
 * Captures 8 kHz mono 16-bit microphone audio, encodes it to AMR and writes each encoded chunk
 * both to a file and into one end of a local socket pair. A second thread reads the other end one
 * frame at a time, decodes each frame to PCM and plays it. The two threads share mInputStream and
 * AmrEngine's running state, and both loops test isRecordRunning on each pass. run must build the
 * socket pair before starting the play thread, because that thread reads mInputStream from its
 * first step.
 */
package org.velrodor.playamr;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.bambuser.broadcaster.AmrEncoder;
import com.opaque.project.AmrCodec;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AMR发送线程
 * 将采集到pcm数据使用amr编码算法进行编码后
 * 通过LocalSocket发送出去，同时写入amr文件
 *
 */

//  麦克风--读取音频流--编码amr文件流--写入local_socket
public class AmrEncodSender extends Thread implements MediaPlayer.OnCompletionListener
{
    final int SampleRateInHz = 8000;
    private final int frameSize = 256;
    private final int frameNumber = 4;
    
    AmrUdpSocket udpSocket;
    private LocalServerSocket lss;
    private LocalSocket sender;
    private LocalSocket receiver;
    private OutputStream mSendOutput;
    private InputStream mInputStream;

    AmrEncoder mAmrEncoder;
    AudioRecord mAudioRecorder; 
    
    AmrEncodSender(AmrUdpSocket udpSocket)
    {
        this.udpSocket = udpSocket;
    }
   
    /**
     * Builds a connected pair inside one process: receiver connects to the named server socket,
     * and accept returns the server-side end, sender. connect comes before accept because both run
     * on this one thread, and the pending connection lets accept return without waiting on another
     * caller.
     */
    private void InitLocalSocket()
    {
    	receiver = new LocalSocket();
    	try {
    		lss = new LocalServerSocket("VideoCamera");
    		receiver.connect(new LocalSocketAddress("VideoCamera"));
    		receiver.setSendBufferSize(500000);
    		receiver.setReceiveBufferSize(500000);
    		sender = lss.accept();
    		sender.setSendBufferSize(500000);
    		sender.setReceiveBufferSize(500000);
    		mSendOutput = sender.getOutputStream();
    		mInputStream = receiver.getInputStream();
    	} catch (IOException e2) {
    		e2.printStackTrace();
    	}
    }
    
    @Override
    public void run() 
    {
    	System.out.println("执行-->1");
    	InitLocalSocket();
    	// If setup failed, a stream is still null, and returning here means no recorder or play
    	// thread is created.
    	if (mSendOutput == null || mInputStream == null) {
    		return;
    	}
        mAmrEncoder = new AmrEncoder();
        
        int min = AudioRecord.getMinBufferSize(SampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log.e("","min:"+min);
        // The recorder buffer is the larger of 160*16 = 2560 bytes and the platform minimum, times
        // four; for example, a minimum of 640 gives 2560*4 = 10240 bytes. This local shadows the
        // frameSize field.
        final int frameSize = Math.max((SampleRateInHz / 50)*16, min)*4;
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
                AudioFormat.ENCODING_PCM_16BIT, frameSize);
        
        // FRAME_SIZE_PCM is 160*2*8 = 2560 bytes and FRAME_SIZE_AMR is half that, 1280. Each read
        // below asks for 320 bytes, which is 160 16-bit samples, or 20 ms at 8 kHz.
        final int FRAME_SIZE_PCM = 160*2*8;
        final int FRAME_SIZE_AMR = FRAME_SIZE_PCM/2;
        final byte[] buffer = new byte[FRAME_SIZE_PCM];
        final byte[] buffer2 = new byte [FRAME_SIZE_AMR];

        
        FileOutputStream file_out = null;
		try {
			// The six head bytes go in once, before any frame. If opening fails, file_out stays
			// null and frames still go to the socket.
			file_out = new FileOutputStream("/sdcard/test.amr");
	        final byte[] head = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 10};
			file_out.write(head);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        mAudioRecorder.startRecording();
        // The play thread starts only after the pair exists and recording has begun, so its first
        // read blocks until an encoded frame is written.
        new Thread(playAudio).start();
        while(AmrEngine.getSingleEngine().isRecordRunning())
        {
            int bufferRead = mAudioRecorder.read(buffer, 0, 320);
            // A negative return, an AudioRecord error code, skips this pass, and the loop tests
            // isRecordRunning again.
            if(bufferRead >= 0)
            {
                int encodeLength = mAmrEncoder.encode(buffer, 0, bufferRead, buffer2, 0);
                Log.e("","read:"+bufferRead+";encodeLength:"+encodeLength);
                try {
					// Only encodeLength bytes of buffer2 are written, so the reader sees whole
					// frames back to back with no padding between them.
					mSendOutput.write(buffer2,0,encodeLength);
					if (file_out != null) file_out.write(buffer2,0,encodeLength);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        }
        // Cleanup runs only after the loop ends; an IOException from one close skips the closes
        // after it.
        mAudioRecorder.stop();
        mAudioRecorder.release();
        try {
			sender.close();
			receiver.close();
			lss.close();
			if (file_out != null) file_out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        Log.e("","Amr Stop");
    }
    
    //MediaPlayer play
    MediaPlayer mediaPlayer = null;
    private String tempFile = "/sdcard/play.amr";
    //音频文件
    final byte[] head  = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 10};
    private final int MEDIAREADY  = -1;
    private final int MEDIASTATE1 = 1;
    private final int MEDIASTATE2 = 2;
    private int state  = MEDIAREADY;
    private void changeState(int state)
    {
        this.state = state;
    }
    private void readUtilPlayer1Over() throws IOException
    {
    }   
    private void readUtilPlayer2Over() throws IOException
    {
    }
    
    private void playWithFile(byte[]buffer) throws IllegalArgumentException, IllegalStateException, IOException
    {
        Log.e("","play width file");
        //TODO 测试创建MediaPlayer所需要的时间
        //每次循环没有必要创建MediaPlayer
        mediaPlayer = new MediaPlayer(); 
        mediaPlayer.setOnCompletionListener(this);
        FileOutputStream file_out = new FileOutputStream(tempFile);
        file_out.write(head);
        file_out.write(buffer);
        file_out.close();
        mediaPlayer.setDataSource(tempFile);
        mediaPlayer.prepare();
        mediaPlayer.start(); 
    }
    
    private void writeUtilPlayOver(FileOutputStream file,byte[] data) throws IOException
    {
        file.write(data);
    }
    
    private byte[] readNumOfByte(int frameSize) throws IOException
    {
        // A frameSize of 0 returns an empty array without reading.
        byte[] temp = new byte[frameSize];
        int offSet = 0;
        // Loops until exactly frameSize bytes are read; the end of the stream (-1) throws, as the
        // bytes can never all come.
        while(offSet < frameSize)
        {
            int numBytes = mInputStream.read(temp,offSet,frameSize - offSet);
            if(numBytes == -1)
            {
                throw new EOFException();
            }
            else
            {
                offSet += numBytes;
            }
        }
        return temp;
    }
   
    // Thread for play audio
		Thread playAudio = new Thread() {
		@Override
		public void run() {
			System.out.println("执行-->2");
			Log.e("","read and play.....");
			byte[] inBuf;
			// One decoder handle serves every nbDecode call on this thread.
			int handle = AmrCodec.nbInit();
			// The longest AMR-NB frame: the 12.2 kbit/s mode's header and 31 data bytes.
			final int MAX_AMR_LENGTH = 32;
			// 按帧头类型查每帧的数据长度，未列出的类型为0
			int[] frame_struction = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5,
					5, 0, 0, 0, 0 };
			int num = 0;
			byte[] armBuffer = new byte[MAX_AMR_LENGTH];
			// outBuf holds one decoded frame: 160 samples of 2 bytes.
			byte[] outBuf = new byte[160 * 2];
			inBuf = new byte[500];
			int outLen = 0;
			// Audio track initial
			AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, 32000,
					AudioTrack.MODE_STREAM);

			// The track plays 8 kHz mono 16-bit PCM from a 32000-byte buffer, which holds 2
			// seconds of audio at 16000 bytes per second.
			audioTrack.play();
			while (AmrEngine.getSingleEngine().isRecordRunning()) {
				try {
					// play
					// 一帧一帧的读: the header byte first, its frame type giving the length of the rest
					if (mInputStream.read(armBuffer, 0, 1) < 0) {
						// End of stream ends playback even if recording is still running.
						break;
					}
					Log.e("", "-num:" + num);
					// Bits 3 to 6 of the header select the frame type. For example, header 0x3C
					// gives 0x3C >> 3 = 7, then & 0x0f = 7, so 31 data bytes follow. The mask also
					// removes sign extension from a negative byte.
					num = frame_struction[(armBuffer[0] >> 3) & 0x0f];
					// The table has no negative entry, so this always passes; a type with length 0
					// reads nothing and decodes the header byte alone.
					if (num >= 0) {
						// The frame's data bytes after the header, all of them however the socket splits them
						System.arraycopy(readNumOfByte(num), 0, armBuffer, 1, num);
						// 从帧头之后的第1字节开始拷贝num长度的量给inBuf
						System.arraycopy(armBuffer, 1, inBuf, 0, Math.min(num, MAX_AMR_LENGTH - 1));
						// The frame, one header plus num data bytes, is decoded into 160 samples
						// of 16-bit PCM.
						AmrCodec.nbDecode(handle, armBuffer, 1 + num,
								outBuf, 160 * 2);
						Log.e("", "outLen:" + outLen);
						// Each frame writes all 320 bytes of outBuf, whatever nbDecode reports.
						audioTrack.write(outBuf, 0, 160 * 2);
					}

				} catch (IOException e) {
					// A failed read, including the EOF thrown by readNumOfByte, is printed, and
					// the loop moves on to the next header byte.
					e.printStackTrace();
				}
			}
			audioTrack.stop();
			audioTrack.release();
		}
	};
	
	/**
	 * 将数据写入文件
	 * @param fileName
	 * @param data
	 * @param offSet
	 * @param length
	 * @param append
	 * @throws IOException 
	 */
	private void WriteFileWithByte(String fileName,byte[] data,int offSet,int length,boolean append) throws IOException
	{
	    FileOutputStream file_out = new FileOutputStream(fileName,append);
	    file_out.write(data,offSet,length);
	    file_out.close();
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) 
	{
		Log.e("","onCompletion");
		mediaPlayer.stop();
		mediaPlayer.release();
	    mediaPlayer = null;
	   
	    if(AmrEngine.getSingleEngine().isRecordRunning())
	    {
	        try {
				byte[] data = readNumOfByte(1024);
				playWithFile(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	}
}
