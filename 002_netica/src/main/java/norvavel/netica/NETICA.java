/*
 * Binds Java to the native library loaded as NeticaJ. Each native method forwards its arguments
 * across JNI, and every native object travels as an opaque long handle rather than a Java
 * reference: environments, nets, nodes, node lists, streams, testers, casesets, learners, database
 * managers and random generators. Callers in this package get a handle from a New... or lookup
 * call, pass it to the getters, setters and operations, and release it with the matching Delete...
 * call. Results that do not fit a single return value come back through arrays the caller
 * supplies. The static initializer loads the library the first time the class is used, so no
 * native method can run before it.
 */
package norvavel.netica;

/**
 * Every member is static and the class itself is package-private, so it acts as a namespace of JNI
 * entry points. Only classes in norvavel.netica can reach it, such as the Node whose nodePtr field
 * timing_test passes through.
 */
class NETICA
{
	/**
	 * Holds comma, angle brackets, space, tab, semicolon, colon, period and the round, curly and
	 * square brackets. As a public static final String set from a literal it is a compile-time
	 * constant, so other classes compile its value in and must be rebuilt if it changes.
	 */
	public static final String NAME_STRING_DELIMITERS = ",< \t;:.(){}[]>";

	/**
	 * Handles are plain longs, so an absent native object is written as this zero rather than as a
	 * Java null, and handle values should be compared with it.
	 */
	static final long NULLPTR = 0;
	/**
	 * An int zero kept apart from NULLPTR, so it fits int parameters without a narrowing cast from
	 * long.
	 */
	static final int NO_EVENT = 0;

	// Declare the native methods
	public static native void test_mr();

	/**
	 * Reads the undefined value, and with GetInfinityDbl_ns the infinity value, from native code
	 * instead of hard-coding them. Java-side checks of returned doubles then compare against the
	 * library's own values.
	 */
	static native double GetUndefDbl_ns();

	static native double GetInfinityDbl_ns();

	static native void AbsorbNodes_bn(long nodeslist_ptr);

	/**
	 * Links are named here by parent and child handles. DeleteLink_bn and SwitchNodeParent_bn
	 * instead pick the parent by its int index, so callers must translate between the two forms.
	 */
	static native int AddLink_bn(long parent_ptr, long child_ptr);

	/**
	 * The NeticaListener object and the long userObject go into native code along with an int
	 * mask, and the result comes back as a long. AddNodeListener_bn does the same for a node
	 * handle.
	 */
	static native long AddNetListener_bn(long net_ptr, long userObject,
			NeticaListener listener, int mask);

	static native long AddNodeListener_bn(long node_ptr, long userObject,
			NeticaListener listener, int mask);

	static native void AddNodeToList_bn(long nodeslist_ptr, long node_ptr,
			int position);

	static native int ArgumentChecking_ns(int flag, long env_ptr);

	static native int CalcNodeState_bn(long node_ptr);

	static native double CalcNodeValue_bn(long node_ptr);

	static native void ClearError_ns(long error_ptr);

	static native void ClearErrors_ns(long env_ptr, int minErrSev);

	static native void ClearNodeList_bn(long nodeslist_ptr);

	/**
	 * Java strings are immutable and a native method returns only one value. So the message
	 * travels in an element of the caller's String[] while the int comes back as the result.
	 * InitNetica_bn and GetNeticaVersion_bn use the same out-slot pattern.
	 */
	static native int CloseNetica_bn(long env_ptr, String[] msg);

	static native void CompileNet_bn(long net_ptr);

	static native void DeleteLink_bn(int parent_index, long child_node_ptr);

	static native void DeleteNet_bn(long net_ptr);

	static native void DeleteNetTester_bn(long tester_ptr);

	static native void DeleteNode_bn(long node_ptr);

	static native void DeleteNodeList_bn(long nodeslist_ptr);

	static native void DeleteNodeTables_bn(long node_ptr);

	static native void DeleteSensvToFinding_bn(long sensv_ptr);

	static native void DeleteStream_ns(long env_ptr, long stream_ptr);

	static native long CopyNet_bn(long net_ptr, String newnetname_str,
			long new_env, String new_comment_str);

	static native long CopyNodes_bn(long src_net_ptr, long dest_net_ptr,
			String nodes_names_str);

	static native void EnterFinding_bn(long node_ptr, int state);

	static native void EnterFindingNot_bn(long node_ptr, int prohib_state);

	static native void EnterNodeInterval_bn(long node_ptr, double min,
			double max);

	static native void EnterNodeGaussian_bn(long node_ptr, double mean,
			double stddev);

	static native void EnterNodeLikelihood_bn(long node_ptr,
			float[] likelihoods);

	static native void EnterNodeValue_bn(long node_ptr, double value);

	static native boolean ErrorCategory_ns(int mask, long errObj_ptr);

	static native int ErrorSeverity_ns(long errObj_ptr);

	static native String ErrorMessage_ns(long errObj_ptr);

	static native int ErrorNumber_ns(long errObj_ptr);

	static native void FadeCPTable_bn(long node_ptr, double strength);

	static native double FindingsProbability_bn(long net_ptr);

	static native int GenerateRandomCase_bn(long net_ptr, int num1,
			double noise);

	/**
	 * Passing the previous error handle back in lets a caller step through errors one call at a
	 * time, filtered by minErrSev. The returned handle is then read with ErrorNumber_ns,
	 * ErrorSeverity_ns, ErrorMessage_ns and ErrorCategory_ns, and cleared with ClearError_ns.
	 */
	static native long GetError_ns(long env_ptr, int minErrSev,
			long last_errObj_ptr);

	static native Net GetJavaApiNet_bn(long net_ptr);

	/**
	 * Lookups such as NodeNamed_bn, NthNode_bn and GetNthNet_bn give back raw handles. This method
	 * and GetJavaApiNet_bn turn a handle into the Java object stored against it by
	 * SetJavaApiNode_bn or SetJavaApiNet_bn.
	 */
	static native Node GetJavaApiNode_bn(long node_ptr);

	static native int GetNetAutoUpdate_bn(long net_ptr);

	static native String GetNetComment_bn(long net_ptr);

	static native long GetNetElimOrder_bn(long net_ptr);

	static native String GetNetFileName_bn(long net_ptr);

	static native String GetNetIcon_bn(long net_ptr);

	static native String GetNetName_bn(long net_ptr);

	static native long GetNetNodes_bn(long net_ptr);

	/**
	 * The field name, its value and its type come back through three caller-supplied arrays,
	 * because one native call cannot return them together. value_size travels alongside them.
	 */
	static native void GetNetNthUserField_bn(long net_ptr, int nth,
			String[] field, Object[] value, int[] value_type, int value_size);

	static native String GetNetRemark_bn(long net_ptr);

	static native String GetNetTitle_bn(long net_ptr);

	static native byte[] GetNetUserData_bn(long net_ptr, int size);

	static native byte[] GetNetUserField_bn(long net_ptr, String field,
			int[] value_type, int value_size);

	static native int GetNeticaVersion_bn(long env_ptr, String[] version);

	static native float[] GetNodeBeliefs_bn(long node_ptr);

	static native float[] GetNodeExpectedUtils_bn(long decision_node_ptr);

	static native long GetNodeChildren_bn(long node_ptr);

	static native String GetNodeComment_bn(long node_ptr);

	static native String GetNodeEquation_bn(long node_ptr);

	/**
	 * Returns one double while also passing three double arrays across. Native code can fill these
	 * in place because Java arrays are handed over by reference.
	 */
	static native double GetNodeExpectedValue_bn(long node_ptr,
			double[] state_beliefs, double[] actual_state_vals,
			double[] actual_beliefs);

	static native double GetNodeExperience_bn(long node_ptr, int[] config);

	static native int GetNodeFinding_bn(long node_ptr);

	static native double GetNodeFuncReal_bn(long node_ptr, int[] config);

	static native int GetNodeFuncState_bn(long node_ptr, int[] config);

	static native String GetNodeIcon_bn(long node_ptr);

	static native void GetNodeInterval_bn(double[] node_ptr);

	static native String GetNodeInputName_bn(long node_ptr, int state);

	static native int GetNodeKind_bn(long node_ptr);

	static native double[] GetNodeLevels_bn(long node_ptr);

	static native float[] GetNodeLikelihood_bn(long node_ptr, float[] level);

	static native String GetNodeName_bn(long node_ptr);

	static native void GetNodeNthUserField_bn(long node_ptr, int size,
			String[] field, Object[] value, int[] value_type, int value_size);

	static native int GetNodeNumberStates_bn(long node_ptr);

	static native long GetNodeParents_bn(long child_ptr);

	static native float[] GetNodeProbs_bn(long node_ptr, int[] config,
			float[] probs);

	static native String GetNodeRemark_bn(long node_ptr);

	static native String GetNodeStateComment_bn(long node_ptr, int state);

	static native String GetNodeStateName_bn(long node_ptr, int state);

	static native String GetNodeStateTitle_bn(long node_ptr, int state);

	static native String GetNodeTitle_bn(long node_ptr);

	static native int GetNodeType_bn(long node_ptr);

	static native byte[] GetNodeUserData_bn(long node_ptr, int size);

	static native byte[] GetNodeUserField_bn(long node_ptr, String field,
			int[] value_type, int value_size);

	static native double GetNodeValueEntered_bn(long node_ptr);

	static native long GetNthNet_bn(int net_num, long env_ptr);

	static native double GetTestConfusion_bn(long tester_ptr,
			long nodeWithTestData_ptr, int nodeWithTestData_state,
			int nodeWithFinding_state);

	static native double GetTestErrorRate_bn(long tester_ptr, long node_ptr);

	static native double GetTestLogLoss_bn(long tester_ptr, long node_ptr);

	static native double GetTestQuadraticLoss_bn(long tester_ptr, long node_ptr);

	static native boolean HasNodeTable_bn(long node_ptr,
			boolean[] parentStates_ptr);

	static native int InitNetica_bn(long env_ptr, String[] msg);

	static native int InputNamed_bn(String name, long node_ptr);

	static native boolean IsBeliefUpdated_bn(long net_ptr);

	static native boolean IsNodeDeterministic_bn(long node_ptr);

	static native double JointProbability_bn(long net_ptr, int[] config);

	static native int LengthNodeList_bn(long nodeslist_ptr);

	static native double LimitMemoryUsage_ns(double MBytes, long env_ptr);

	/**
	 * The config array and its size are passed separately, so the two must agree for native code
	 * to fill the array correctly.
	 */
	static native void MostProbableConfig_bn(long net_ptr, int[] config,
			int config_size);

	static native double MutualInfo_bn(long node_ptr, long first_obs);

	static native long NewNet_bn(String name, long env_ptr);

	/**
	 * The returned handle is the env_ptr that InitNetica_bn, CloseNetica_bn, NewNet_bn, the stream
	 * constructors and the _ns settings take. It must therefore be obtained before any of them are
	 * called.
	 */
	static native long NewNeticaEnviron_bn(String msg);

	static native long NewNetTester_bn(long net_ptr, long caseset_ptr,
			int log_dest);

	static native long NewNode_bn(String name, int kind, long net_ptr);

	/**
	 * A node list exists only as a handle. It is filled with AddNodeToList_bn, measured with
	 * LengthNodeList_bn, emptied with ClearNodeList_bn and freed with DeleteNodeList_bn.
	 * GetNetNodes_bn, GetNodeParents_bn and GetNodeChildren_bn also return list handles of the
	 * same long form.
	 */
	static native long NewNodeList2_bn(int size, long net_ptr);

	static native long NewSensvToFinding_bn(long net_ptr, long node_ptr,
			int goal);

	static native long NewFileStream_ns(String fileName, long env_ptr,
			String mode);

	static native long NewMemoryStream_ns(String passwd_str, long env_ptr,
			String fileName_str);

	static native long NodeNamed_bn(String node_name, long net_ptr);

	static native long NthNode_bn(long net_ptr, int index);

	static native void OptimizeDecisions_bn(long net_ptr);

	static native String ReportJunctionTree_bn(long net_ptr);

	/**
	 * Takes a stream handle from NewFileStream_ns or NewMemoryStream_ns. It uses long and double
	 * arrays so that native code can write a node handle and a level back to the caller alongside
	 * the findings it reads.
	 */
	static native void ReadNetFindings_bn(long[] assoc_nodes, long net_ptr,
			long streamptr, long[] errnode_ptr, double[] errlevel);

	static native long ReadNet_bn(long streamptr, int options);

	static native void RetractNetFindings_bn(long net_ptr);

	static native void RetractNodeFindings_bn(long node_ptr);

	static native void ReviseCPTsByFindings_bn(long net_ptr,
			int first_find_num, double prob);

	static native void ReviseCPTsByCaseFile_bn(long net_ptr, long caseptr,
			int misarg, double N);

	static native void ReverseLink_bn(long parent_ptr, long child_ptr);

	static native char SetCaseFileDelimChar_ns(char delim, long env_ptr);

	static native void SetJavaApiNet_bn(long net_ptr, Net jnet);

	static native void SetJavaApiNode_bn(long node_ptr, Node jnode);

	static native char SetMissingDataChar_ns(char miss, long env_ptr);

	static native void SetNetAutoUpdate_bn(long net_ptr, int autoupdate);

	static native void SetNetComment_bn(long net_ptr, String comment);

	static native void SetNetElimOrder_bn(long net_ptr, long nodeslist_ptr);

	static native void SetNetIcon_bn(long net_ptr, String icon);

	static native void SetNetName_bn(long net_ptr, String netname);

	static native void SetNetRemark_bn(long net_ptr, String remark);

	static native void SetNetTitle_bn(long net_ptr, String title);

	static native int SetNetUserData_bn(long net_ptr, int value_size,
			byte[] value);

	static native void SetNetUserField_bn(long net_ptr, String field,
			byte[] value, int value_type, int value_size);

	static native void SetNodeComment_bn(long node_ptr, String comment);

	static native void SetNodeEquation_bn(long node_ptr, String Equation);

	static native void SetNodeExperience_bn(long node_ptr, int[] config,
			double experience);

	static native void SetNodeFuncReal_bn(long node_ptr, int[] config,
			double prob);

	static native void SetNodeFuncState_bn(long node_ptr, int[] config,
			int state);

	static native void SetNodeIcon_bn(long node_ptr, String Icon);

	static native void SetNodeInputName_bn(long node_ptr, int state,
			String nodestream);

	static native void SetNodeKind_bn(long node_ptr, int kind);

	static native void SetNodeLevels_bn(long node_ptr, int new_num_levels,
			double[] level);

	static native void SetNodeName_bn(long node_ptr, String name);

	static native void SetNodeProbs_bn(long node_ptr, int[] parentStates,
			float[] probs);

	static native void SetNodeRemark_bn(long node_ptr, String remark);

	static native void SetNodeStateComment_bn(long node_ptr, int state,
			String comment);

	static native void SetNodeStateName_bn(long node_ptr, int state,
			String name);

	static native void SetNodeStateNames_bn(long node_ptr, String names);

	static native void SetNodeStateTitle_bn(long node_ptr, int state,
			String title);

	static native void SetNodeTitle_bn(long node_ptr, String title);

	static native int SetNodeUserData_bn(long node_ptr, int value_size,
			byte[] value);

	static native void SetNodeUserField_bn(long node_ptr, String field,
			byte[] value, int value_type, int value_size);

	static native long SetStreamContents_ns(long stream_ptr, byte[] buf,
			boolean bufferChanged_ptr);

	static native byte[] GetStreamContents_ns(long stream_ptr);

	static native void SetStreamPassword_ns(long stream_ptr, String passwd);

	static native double SizeCompiledNet_bn(long net_ptr, int type);

	static native int StateNamed_bn(String statename, long node_ptr);

	/**
	 * The parent being replaced is chosen by its index, while its replacement is given as a node
	 * handle.
	 */
	static native void SwitchNodeParent_bn(int parent_index, long child_ptr,
			long new_parent_ptr);

	static native void TestWithCaseset_bn(long tester_ptr,
			long caseprob_dataset_ptr);

	static native void UncompileNet_bn(long net_ptr);

	static native double VarianceOfReal_bn(long node_ptr,
			long inode_belief_ptr);

	static native long WriteNetFindings_bn(long net_ptr, long stream_ptr,
			long nodes, double cutoff);

	static native void WriteNet_bn(long net_ptr, long stream_ptr);

	static native void EquationToTable_bn(long node_ptr, int event_code,
			boolean shrink_all, boolean show_number_levels);

	static native void CopyTables_bn(long cpt_node_ptr, long from_node_ptr);

	static native void SetNodeVisPosition_bn(long net_ptr, long node_ptr,
			double X, double Y);

	static native void GetNodeVisPosition_bn(long net_ptr, long node_ptr,
			double[] X_Y);

	static native String GetNodeVisStyle_bn(long net_ptr, long node_ptr);

	static native void SetNodeVisStyle_bn(long net_ptr, long node_ptr,
			String style_name);

	static native void GetRelatedNodes_bn(long node_ptr, String relation_desc,
			long related_nodes);

	static native void GetRelatedNodesMult_bn(long nodes_ptr,
			String relation_desc, long related_nodes);

	static native boolean IsNodeRelated_bn(long test_node, String relation_desc,
			long base_node);

	// casesets and learners
	static native long NewCaseset_cs(String path, long env);

	static native void DeleteCaseset_cs(long caseset);

	/**
	 * Adds cases from a stream handle to a caseset handle made by NewCaseset_cs. Each file carries
	 * its own weight and format string, so several files can be combined in one caseset.
	 */
	static native void AddFileToCaseset_cs(long caseset, long stream,
			double weight, String formatStr);

	static native void WriteCaseset_cs(long caseset, long stream,
			String node_list_str);

	static native long NewLearner_bn(int algorithm, String options, long env);

	static native void DeleteLearner_bn(long learner);

	static native int SetLearnerMaxIters_bn(long learner, int maxiters);

	static native double SetLearnerMaxTol_bn(long learner, double new_convg);

	/**
	 * Joins three separately created handles: a learner from NewLearner_bn, a net, and a caseset.
	 * SetLearnerMaxIters_bn, SetLearnerMaxTol_bn and SetLearnerRandomGen_bn configure that learner
	 * when called before it is passed here.
	 */
	static native void LearnCPTs_bn(long learner, long net, long caseset,
			double inferMissing);

	// visual layout routines
	static native void LayoutNetVis_bn(long net_ptr, long env_ptr,
			int algorithm, double hintX, double hintY,

			double hintWidth, double hintHeight, long nodes_ptr,
			double hintMinLinkLen);

	/**
	 * The visual setters take the environment handle as well as the net or node handle, unlike
	 * calls such as SetNetTitle_bn that take only the object handle.
	 */
	static native void SetNetVisLinksHidden_bn(long net_ptr, long env_ptr,
			boolean hide);

	static native void SetNetVisNodeLabling_bn(long net_ptr, long env_ptr,
			int visNodeLabeling);

	static native void SetNetVisNodeStyle_bn(long net_ptr, long env_ptr,
			int style);

	static native void SetNetVisWinScroll_bn(long net_ptr, long env_ptr,
			double X, double Y);

	static native void SetNetVisWinStatus_bn(long net_ptr, long env_ptr,
			int visWinStatus);

	static native void SetNetVisWinPosition_bn(long net_ptr, long env_ptr,
			double X, double Y);

	static native void SetNetVisZoom_bn(long net_ptr, long env_ptr,
			double mag_factor);

	static native void SetNodeVisHidden_bn(long node_ptr, long env_ptr,
			boolean hide);

	static native void SetNodeVisFont_bn(long node_ptr, long env_ptr,
			String font_name, double font_size, int font_style);

	static native void SetNodeVisSize_bn(long node_ptr, long env_ptr,
			double width, double height);

	static native void SetNodeVisMaxStates_bn(long node_ptr, long env_ptr,
			int max_states_shown);

	// db routines
	static native long NewDBManager_cs(String access_kind_name,
			String connection_url, long user_ptr);

	/**
	 * Database manager handles come from NewDBManager_cs and are used by ExecuteDBSql_cs,
	 * InsertFindingsIntoDB_bn, AddDBCasesToCaseset_cs and AddNodesFromDB_bn. This call releases
	 * one.
	 */
	static native void DeleteDBManager_cs(long dbman_ptr);

	static native void ExecuteDBSql_cs(long dbman_ptr, String sql,
			String parameters);

	static native void InsertFindingsIntoDB_bn(long net_ptr, long dbman_ptr,
			String table_name, String key_var_name, String var_bindings);

	static native void AddDBCasesToCaseset_cs(long caseSet_ptr,
			long dbman_ptr, double num_cases_factor, long net_ptr,
			String table_name, String key_var_name, String var_bindings,
			String identical_names);

	static native void AddNodesFromDB_bn(long net_ptr, long dbman_ptr,
			String table_name, String key_var_name, String var_bindings,
			String identical_names);

	// node states
	static native void AddNodeStates_bn(long node_ptr, int before_state,
			String states, int pair_up_with, double pos_along_unitline);

	static native void RemoveNodeState_bn(long node, int state);

	static native void ReorderNodeStates_bn(long node, int[] order);

	// random generation
	static native long NewRandomGenerator_ns(String seed, long env_ptr);

	static native void DeleteRandomGen_ns(long rndgen);

	static native String GetRandomGenState_ns(long rndgen);

	/**
	 * randBufSize is passed beside randBuf so native code knows how many numbers to write. Keep it
	 * consistent with randBuf.length.
	 */
	static native double GenerateRandomNumbers_ns(long rndgen,
			double[] randBuf, int randBufSize);

	static native void SetLearnerRandomGen_bn(long learner, long rndgen);

	// language
	static native void SetLanguage_ns(String language, long env);

	// undo / redo
	static native int RedoNetOper_bn(long net, double info);

	static native int UndoNetLastOper_bn(long net, double info);

	// nodesets
	static native void AddNodeToNodeset_bn(long node, String nodeset);

	static native void RemoveNodeFromNodeset_bn(long node, String nodeset);

	static native boolean IsNodeInNodeset_bn(long node, String nodeset);

	static native String GetAllNodesets_bn(long net, boolean sorted_order,
			long extra_nodes);

	static native void ReorderNodesets_bn(long net, String new_order, long nodes);

	/**
	 * Nodesets are named by string in every nodeset call here, not by handle, so there is no
	 * delete call for them. The colour travels as a single packed int.
	 */
	static native int SetNodesetColor_bn(String nodeset, int rgb, long net, long user);

	static native void timing_test_jni(long node_ptr, int num_runs);

	/**
	 * Although declared public, it is reachable only inside this package because the enclosing
	 * class is package-private.
	 */
	public static void timing_test(Node n, int num_runs)
	{
		// Reading n.nodePtr throws NullPointerException for a null node before any native code
		// runs.
		timing_test_jni(n.nodePtr, num_runs);
	}

	// stub log function
	static synchronized void Log_ns(String msg)
	{ 
	}

	/**
	 * Hands a batch of Java-side constant values to native code in one call, including doubles
	 * like those from GetUndefDbl_ns and GetInfinityDbl_ns. It returns an int that reflects the
	 * native side's comparison.
	 */
	static native int enumeratedTypesMatch_javaApi(int visNodeStyle,
			double undef_dbl, double infty_dbl, int num_thread_policies,
			char dec_node_flag, int mesg_length, int add_many_use_mask, int max_log_loss, int max_name_len, int max_node_states,
			int num_tymes, long num_block_pars, int max_nodeset_z_order,
			int tolerant_parsing);

	/**
	 * Runs once, on first use of the class, before any static method here executes. An
	 * UnsatisfiedLinkError from loading is itself an Error, so it propagates unwrapped. Later uses
	 * of the class then fail with NoClassDefFoundError.
	 */
	static
	{
		// loadLibrary maps the bare name to a platform-specific file name and searches
		// java.library.path, so the library must be found there.
		System.loadLibrary("NeticaJ");
	}

}
