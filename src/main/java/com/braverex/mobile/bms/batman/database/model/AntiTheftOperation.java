/*
 * A plain record for one anti-theft operation: an id, type and channel, a countdown with a status,
 * a report text, three millisecond timestamps and a source string. Apart from getters and setters,
 * it has three pieces of behaviour. countdown() lowers the counter and changes the status once it
 * drops below zero. equals() compares ids only. toString() renders every field as a JSON-like
 * object.
 */
package com.braverex.mobile.bms.batman.database.model;

public class AntiTheftOperation
{
	public long    id;
	public int     type;
	public int     channel;

	/**
	 * Lowered by countdown(); once it reaches -1 or below, the status is forced to 4.
	 */
	public int     countdown;
	public int     status;
	public String report;

	public long    arrivalDate;
	public long    performedDate;
	public long    reportedDate;
	public String source;

	public AntiTheftOperation()
	{}

	/**
	 * Each call subtracts one and checks the result. For example, starting at 1, the first call
	 * gives 0 and the status is unchanged; the second call gives -1 and the status is set to 4.
	 */
	public void countdown()
	{
		countdown--;
		if (countdown <= -1)
		{
			setStatus(4);
		}
	}

	/**
	 * Identity is the id alone. Two objects with the same id but different status or dates are
	 * equal. Null or any other type gives false, because instanceof is false for both.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AntiTheftOperation))
		{
			return false;
		}
		AntiTheftOperation operation = (AntiTheftOperation) obj;
		return (this.id == operation.id);
	}

	public long getArrivalDate()
	{
		return this.arrivalDate;
	}

	public int getChannel()
	{
		return this.channel;
	}

	public int getCountdown()
	{
		return this.countdown;
	}

	public long getId()
	{
		return this.id;
	}

	public long getPerformedDate()
	{
		return this.performedDate;
	}

	public String getReport()
	{
		return this.report;
	}

	public long getReportedDate()
	{
		return this.reportedDate;
	}

	public String getSource()
	{
		return this.source;
	}

	public int getStatus()
	{
		return this.status;
	}

	public int getType()
	{
		return this.type;
	}

	public void setArrivalDate(long arrivalDate)
	{
		this.arrivalDate = arrivalDate;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public void setCountdown(int countdown)
	{
		this.countdown = countdown;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setPerformedDate(long performedDate)
	{
		this.performedDate = performedDate;
	}

	public void setReport(String report)
	{
		this.report = report;
	}

	public void setReportedDate(long reportedDate)
	{
		this.reportedDate = reportedDate;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setType(int type)
	{
		this.type = type;
	}


	/**
	 * A null report prints as "". A null source goes through String.valueOf and appears as "null"
	 * inside the quotes. The numeric fields are written unquoted.
	 */
	@Override
	public String toString()
	{
		String result = getReport();
		if (result == null)
		{
			result = "";
		}
		return "{"
			+ "\"ID\": " + String.valueOf(getId())
			+ ", \"Type\": " + String.valueOf(getType())
			+ ", \"Channel\": " + String.valueOf(getChannel())
			+ ", \"Countdown\": " + String.valueOf(getCountdown())
			+ ", \"Status\": " + String.valueOf(getStatus())
			+ ", \"Result\": \"" + result + "\""
			+ ", \"ArrivalDate\": " + String.valueOf(getArrivalDate())
			+ ", \"PerformedDate\": " + String.valueOf(getPerformedDate())
			+ ", \"ReportedDate\": " + String.valueOf(getReportedDate())
			+ ", \"Source\": \"" + String.valueOf(getSource()) + "\""
			+ " }";
	}
}
