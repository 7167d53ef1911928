package terminal;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TelnetOptionHandler;
import telnet.TelnetStream;

/**
 * Handles telnet option negotiation (DO, DONT, WILL, WONT and
 * sub-negotiation) for a terminal session and writes bytes to
 * its output stream.
 */
public class TerminalOutput extends TelnetStream  {

    //IAC messages
    /**
     * IAC DO message, used by telnet options to enable a
     * particular mode
     */
    public final static byte[] telnetIacDo = {(byte)255, (byte)253};

    /**
     * IAC DONT message, used by telnet options to disable a
     * particular mode
     */
    public final static byte[] telnetIacDont = {(byte)255, (byte)254};

    /**
     * IAC WILL message, used by telnet options to enable a
     * particular mode
     */
    public final static byte[] telnetIacWill = {(byte)255, (byte)251};

    /**
     * IAC WONT message, used by telnet options to disable a
     * particular mode
     */
    public final static byte[] telnetIacWont = {(byte)255, (byte)252};

    /**
     * IAC SB message, starts a sub-negotiation that is
     * terminated by the IAC SE message
     */
    public final static byte[] telnetIacSb = {(byte)255, (byte)250};

    /**
     * IAC SE message, used to terminate an IAC SB message
     */
    public final static byte[] telnetIacSe = {(byte)255, (byte)240};

    // Terminal type message
    public final static byte[] terminalTypeIs = {(byte)24, (byte)0};

    // monitor that waiting threads are notified on
    public Object lock = new Object();

    // whether waiting threads have already been notified
    public boolean ready = true;

    // Here's how we keep track of the option negotiation
    // * localCounts counts the number of outstanding commands we've sent
    // corresponding to all possible options.
    // * remoteCounts does the same for remote options
    // * optionState keeps track of whether a particular option is turned on
    public int[] localCounts = new int[256];
    public int[] remoteCounts = new int[256];
    /**
     * optionState bits: 1 is DO received, 2 is WILL received, 4 is enabled locally and 8 is
     * enabled remotely. All arrays are indexed by option code, so codes outside 0..255 throw.
     */
    public int[] optionState = new int[256];

    // Our allowable terminal type
    public String terminalType = "VT100";

    // option handlers, indexed by option code
    public TelnetOptionHandler[] handlers = new TelnetOptionHandler[256];

    /**
     * input stream
     */
    public BufferedInputStream input = null;

    /**
     * terminal listener
     */
    public TelnetNotificationHandler listener = null;

    /**
     * Here we're receiving a DO request from the remote for a
     * particular option. Unless the option is already enabled locally
     * or a reply is still outstanding, the terminal type option is
     * answered with 'IAC WILL actionCode' and any other option with
     * 'IAC WONT actionCode'.
     *
     * @param actionCode the option code the remote asks us to enable
     */
    public final void handleDo(int actionCode) throws IOException {
        TelnetOptionHandler optionHandler = handlers[actionCode];
        boolean ttype = false;
        // Only the terminal type option (24) is accepted, and only when a non-empty terminal type
        // is set.
        ttype = ((actionCode == 24) && (terminalType != null) && (terminalType.length() > 0));

        if(remoteCounts[actionCode] > 0) {

            // This DO answers one of our outstanding commands. If more remain and a DO was already
            // recorded, the repeat consumes another one.
            remoteCounts[actionCode]--;

            if(remoteCounts[actionCode] > 0) {
                if(isDoReceived(actionCode)) {
                    remoteCounts[actionCode]--;
                }
            }
        }

        if((remoteCounts[actionCode] == 0) && (!isLocalEnabled(actionCode))){
            if(ttype) {

                // Marks the option enabled locally before WILL goes out, so a later DO finds it
                // enabled and sends no second reply.
                optionState[actionCode] |= 4;
                sendWill(actionCode);

            } else {

                // Counts our refusal as outstanding so that the DONT the remote sends back is
                // absorbed instead of answered.
                remoteCounts[actionCode]++;
                sendWont(actionCode);
            }
        }

        // Recorded after the reply, so the counting above only sees earlier DOs.
        optionState[actionCode] |= 1;

        if(isLocalEnabled(actionCode)) {
            TelnetOptionHandler enabledHandler = handlers[actionCode];
        }
    }

    /**
     * Here we're receiving a DONT request from the remote for a
     * particular option. If the option is enabled locally and no reply
     * is outstanding, we respond with 'IAC WONT actionCode' and turn
     * the option off.
     *
     * @param actionCode the option code the remote asks us to disable
     */
    public final void handleDont(int actionCode) throws IOException {
        if(remoteCounts[actionCode] > 0) {

            // Same counting as handleDo, except that the second count is consumed when no DO is
            // recorded.
            remoteCounts[actionCode]--;

            if(remoteCounts[actionCode] > 0) {
                if(!isDoReceived(actionCode)) {
                    remoteCounts[actionCode]--;
                }
            }
        }

        if((remoteCounts[actionCode] == 0) && (isLocalEnabled(actionCode))){
            // Apparently, the client doesn't know/care any longer about this
            // option. Turn it off, and proceed with the next!
            if(isDoReceived(actionCode) || (isLocalEnabled(actionCode))) {
                sendWont(actionCode);
            }

            optionState[actionCode] &= (~4);

        }

        // The DO-received bit is cleared whether or not a reply was sent.
        optionState[actionCode] &= (~1);

        TelnetOptionHandler optionHandler = handlers[actionCode];

    }

    /**
     * We receive a sub-negotiation code, denoting a complex
     * negotiation protocol particular to a certain option
     *
     * @param buff the sub-negotiation bytes, starting with the option code
     * @param sbBufferPos the number of bytes in buff
     */
    public final void handleSubnegotiation(int []buff, int sbBufferPos) throws IOException {
        // Needs at least the option code. buff[0] indexes handlers, so it must be in 0..255.
        if(sbBufferPos > 0) {
            TelnetOptionHandler optionHandler = handlers[buff[0]];

            // terminal type (24) SEND (1): answer with
            // IAC SB TERMINAL-TYPE IS <terminal type> IAC SE
            if(sbBufferPos > 1) {
                // Only terminal type SEND (24, 1) gets an answer; other sub-negotiations are
                // ignored.
                if((buff[0] == 24) && (buff[1] == 1)) {
                    // Holds the same monitor as the send and write methods, so the reply is not
                    // interleaved with other output.
                    synchronized(this) {
                        if(terminalType != null) {
                            out.write(telnetIacSb);
                            out.write(terminalTypeIs);
                            // Encoded with the platform default charset.
                            out.write(terminalType.getBytes());
                            out.write(telnetIacSe);
                            out.flush();
                        }
                    }

                }
            }
        }
    }

    /**
     * Here we're receiving a WILL from the remote for a particular
     * option. Unless the option is already enabled remotely or a reply
     * is still outstanding, we respond with 'IAC DONT actionCode'.
     *
     * @param actionCode the option code the remote offers to enable
     */
    public final void handleWill(int actionCode) throws IOException {
        TelnetOptionHandler optionHandler = handlers[actionCode];

        if(localCounts[actionCode] > 0) {

            // Same counting as handleDo, applied to localCounts and the WILL-received bit.
            localCounts[actionCode]--;

            if(localCounts[actionCode] > 0) {
                if(isWillReceived(actionCode)) {
                    localCounts[actionCode]--;
                }
            }
        }

        if((localCounts[actionCode] == 0) && (!isRemoteEnabled(actionCode))){

            // Counts our DONT as outstanding so that the remote's WONT reply is absorbed.
            localCounts[actionCode]++;
            sendDont(actionCode);

        }

        // Recorded after the reply, so the counting above only sees earlier WILLs.
        optionState[actionCode] |= 2;

        if(isRemoteEnabled(actionCode)) {
            TelnetOptionHandler enabledHandler = handlers[actionCode];
        }
    }

    /**
     * Here we're receiving a WONT from the remote for a particular
     * option. If the option is enabled remotely and no reply is
     * outstanding, we respond with 'IAC DONT actionCode' and turn
     * the option off.
     *
     * @param actionCode the option code the remote refuses
     */
    public final void handleWont(int actionCode) throws IOException {

        TelnetOptionHandler optionHandler = handlers[actionCode];

        if(localCounts[actionCode] > 0) {

            // The second count is consumed only when no WILL is recorded, as in handleDont.
            localCounts[actionCode]--;

            if(localCounts[actionCode] > 0) {
                if(!isWillReceived(actionCode)) {
                    localCounts[actionCode]--;
                }
            }
        }

        if((localCounts[actionCode] == 0) && (isRemoteEnabled(actionCode))){
            // Apparently, the client doesn't know/care any longer about this
            // option. Turn it off, and proceed with the next!
            if(isWillReceived(actionCode) || (isRemoteEnabled(actionCode))) {
                sendDont(actionCode);
            }

            optionState[actionCode] &= (~8);
        }

        // The WILL-received bit is cleared whether or not a reply was sent.
        optionState[actionCode] &= (~2);
    }

    public final boolean isRemoteEnabled(int actionCode) {
        return (optionState[actionCode] & 8) != 0;
    }

    public final boolean isLocalEnabled(int actionCode) {
        return (optionState[actionCode] & 4) != 0;
    }

    /**
     * Sends a DONT command for the given option to the remote
     * telnet client
     *
     * @param dontCode the option code to be dispatched
     */
    public final synchronized void sendDont(int dontCode) throws IOException {
        // Synchronized so the IAC pair and the option code go out together. write(int) sends only
        // the low 8 bits of dontCode.
        out.write(telnetIacDont);
        out.write(dontCode);
        out.flush();
    }

    /**
     * Sends a WILL command for the given option to the remote
     * telnet client
     *
     * @param willCode the option code to be dispatched
     *
     */
    public final synchronized void sendWill(int willCode) throws IOException {
        out.write(telnetIacWill);
        out.write(willCode);
        out.flush();
    }

    /**
     * Sends a WONT command for the given option to the remote
     * telnet client
     *
     * @param wontCode the option code to be dispatched
     *
     */
    public final synchronized void sendWont(int wontCode) throws IOException {
        out.write(telnetIacWont);
        out.write(wontCode);
        out.flush();
    }

    public final boolean isWillReceived(int actionCode) {
        return (optionState[actionCode] & 2) != 0;
    }

    public final boolean isDoReceived(int actionCode) {
        return (optionState[actionCode] & 1) != 0;
    }

    /**
     * Write a single byte to the output stream
     *
     * @param  b the byte to write to the output
     * @exception IOException if writing fails
     */
    public final synchronized void writeByte(int b) throws IOException {
        // Only the low 8 bits of b are written.
        out.write(b);
        if(isWillReceived(1)) {
            isRemoteEnabled(1);
        }
    }

    /**
     * Flushes the output stream
     */
    public final void flushOutput() throws IOException {
        out.flush();
    }

    /**
     * Marks the terminal ready and wakes all threads
     * waiting on the lock.
     */
    public final synchronized void notifyReady()
    {
        // Only the first call after ready becomes false wakes anyone; later calls do nothing.
        if (!ready)
        {
            synchronized(lock)
            {
                // Set while holding lock, so a waiter that checks ready under lock cannot miss the
                // wakeup.
                ready = true;
                try
                {
                    // Monitors are taken as this, then lock; code taking both in the other order
                    // can deadlock with this method.
                    lock.notifyAll();
                }
                catch (Exception ex)
                {
                    System.err.println("Exception notifying:"+ex.getMessage());
                }
            }
        }
    }

}
