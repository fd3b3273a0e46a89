/*
 * Mutable holder for a run's outcome: setters and append methods fill in a return code, a result,
 * stdout and stderr text and a consumer error, and the getters read them back. Output chunks, as
 * char ranges or strings, are appended in call order to two separate buffers, and the string, line
 * and stripped views are rebuilt from those buffers on each call.
 */
package org.privovo.utils.process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessResultImpl<R> implements ProcessResult<R> {

    private int returnCode;
    private R result;
    private StringBuilder outStd = new StringBuilder();
    private StringBuilder outErr = new StringBuilder();
    private Throwable consumerError;


    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public int getReturnCode() {
        return returnCode;
    }

    public void setResult(R result) {
        this.result = result;
    }

    @Override
    public R getResult() {
        return result;
    }

    public void appendOutStdChars(char[] buffer, int offset, int len) {
        outStd.append(buffer, offset, len);
    }

    public void appendOutStdString(String value) {
        outStd.append(value);
    }

    public void appendOutErrChars(char[] buffer, int offset, int len) {
        outErr.append(buffer, offset, len);
    }

    public void appendOutErrString(String value) {
        outErr.append(value);
    }

    @Override
    public String getOutStdString() {
        return outStd.toString();
    }

    @Override
    public String getOutErrString() {
        return outErr.toString();
    }

    @Override
    public List<String> getOutStdLines() {
        // Every \r is removed before splitting on \n, so CRLF and LF give the same lines; split
        // drops trailing empty strings, an empty buffer yields one empty string, and the returned
        // list is fixed-size.
        return Arrays.asList(outStd.toString().replaceAll("\\r", "").split("\n"));
    }

    @Override
    public List<String> getOutErrLines() {
        return Arrays.asList(outErr.toString().replaceAll("\\r", "").split("\n"));
    }

    @Override
    public String getOutErrStripped() {
        if (outErr.toString().isEmpty()) {
            // Null rather than an empty string when nothing was written to stderr.
            return null;
        }
        List<String> outErrLines = getOutErrLines();
        List<String> relevantLines = outErrLines;

        // Only the last three lines are kept plus a count note, e.g. five lines a..e give "c ; d ;
        // e ; (Use debug logging to show all 5 messages.)".
        if (outErrLines.size() > 3) {
            relevantLines = new ArrayList<String>(outErrLines.subList(outErrLines.size() - 3, outErrLines.size()));
            relevantLines.add("(Use debug logging to show all " + outErrLines.size() + " messages.)");
        }
        return String.join(" ; ", relevantLines);
    }

    @Override
    public Throwable getConsumerError() {
        return consumerError;
    }

    public void setConsumerError(Throwable consumerError) {
        this.consumerError = consumerError;
    }

}
