/*
 * Callback a PMenu runs on click, receiving the input event.
 */
package JP.ac.cyroto.is.iplab.snail;

import edu.umd.cs.piccolo.event.PInputEvent;

interface PActionListener
{
    public void actionPerformed(PInputEvent ev);
};
