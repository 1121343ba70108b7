/*
 * Fixed name lists used for backup and restore, holding IO component names and IO variable names,
 * exposed as public arrays.
 */
package obronex.v2k.servicetool.bom.backup;

public class BackupRestoreConst
{

	public static final String [] IO_COMPONENTS =
		{
			"C_AI_ctrl",
			"C_AI_to_press",
			"C_AO_ctrl",
			"C_DI_ctrl",
			"C_DI_pulse",
			"C_DO_ctrl",
			"C_ohm_to_temp",
			"C_PWM_ctrl",
			"C_AI_ctrl"
		};

	public static final String [] IO_VARIABLES =
		{
			"byBd_SP",
			"byPt_SP"
		};
}
